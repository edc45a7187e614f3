/*
 * Introduction screen for building a nursery, whose two title lines depend on the "orderAddrss"
 * extra. The build button opens NurseryManActivity2, and back closes the screen.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 成为苗圃场主
 */
@ContentView(R.layout.activity_become_nurseryman)
public class NurseryManActivity extends BaseActivity {

	@ViewInject(R.id.big_text_demo_title)
	private TextView tv_title;

	@ViewInject(R.id.big_text_demo_vfp)
	private TextView tv_title2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_become_nurseryman);
		ActivityStack.getInstance().pushActivity(this);
		x.view().inject(this);

		initTexts();
	}

	private void initTexts() {
		// 判断目的地址还是始发地址
		String add = (String) getIntent().getExtras().get("orderAddrss");
		// Only the exact value "目的地点" switches to the destination question with an empty subtitle;
		// null or any other value shows the nursery introduction.
		if (add != null && add.equals("目的地点")) {
			tv_title.setText("您的目的地位于什么地方？");
			tv_title2.setText("");
		} else {
			tv_title.setText("让我们一起来建立属\n于自己的苗圃场吧");
			tv_title2.setText("真的! 你可以把整个苗圃场搬过来哦~");
		}
	}

	@Event({ R.id.become_nursy_build, R.id.big_text_demo_back })
	private void OnClick(View view) {
		switch (view.getId()) {
		case R.id.become_nursy_build:
			// Opens the next step without finishing this screen, so back returns here.
			Navigator.startActivity(context, NurseryManActivity2.class);
			break;
		case R.id.big_text_demo_back:
			finish();
			break;
		}
	}
}

/*
 * Success screen that shows the message passed in the "word" extra, hides the subtitle and closes
 * itself after two seconds. Back closes it sooner.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sucess_demo)
public class OkActivity extends BaseActivity {

	@ViewInject(R.id.big_text_demo_vfp)
	private TextView tv_title2;

	@ViewInject(R.id.big_text_demo_title)
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sucess_demo);
		ActivityStack.getInstance().pushActivity(this);
		x.view().inject(this);
		showAndFinish();
	}

	// 显示提示并关闭
	private void showAndFinish() {
		Bundle b = getIntent().getExtras();
		// The text comes from the caller; NewPassword passes the password-changed message here.
		String word = b.getString("word");
		tv_title.setText(word);
		tv_title2.setVisibility(View.GONE);
		// finish() runs on a new thread after two seconds, so the message stays that long.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// If sleep is interrupted, the exception goes to the catch below and finish is
					// skipped, so the screen stays open.
					Thread.sleep(2000);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Event({ R.id.big_text_demo_back })
	private void OnClick(View view) {
		switch (view.getId()) {
		// Lets the user leave before the timed close.
		case R.id.big_text_demo_back:
			finish();
			break;
		}
	}
}

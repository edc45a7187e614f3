/*
 * Shows a fixed help screen. xUtils injects the three header views, initViews sets the title and
 * back icon and hides the next button, and tapping back finishes the activity.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_help)
public class HelpActivity extends BaseActivity {

	@ViewInject(R.id.main_head_back)private ImageView backView;
	@ViewInject(R.id.main_head_item)private TextView titleView;
	@ViewInject(R.id.main_head_next)private TextView nextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		ActivityStack.getInstance().pushActivity(this);
		// Injection must run after setContentView, because initViews dereferences the injected
		// fields straight away.
		x.view().inject(this);
		initViews();
	}

	private void initViews() {
		titleView.setText("园林宝帮助");
		backView.setImageResource(R.drawable.grayback);
		nextView.setVisibility(View.GONE);
	}
	
	@Event(value={R.id.main_head_back})
	private void OnClick(View view) {
		finish();
	}
}

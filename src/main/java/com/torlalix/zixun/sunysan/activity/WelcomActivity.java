/*
 * Shows a full-screen two-page welcome pager. If the "welcome_<versionCode>" flag is already set,
 * it starts MainActivity at once and finishes. Otherwise it runs a 4-second countdown in the skip
 * text, and a handler post made at the same time calls WelcomeFragmen.enterMainActivity. That
 * method updates the per-version entry count, starts MainActivity and finishes this activity. The
 * pager is built before the flag check, so the fragment objects exist even when the activity
 * finishes immediately. finish() drops the pending post and clears the fragments' images, and
 * onDestroy cancels the timer.
 */
package com.torlalix.zixun.sunysan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.MainActivity;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.util.AppExitState;
import com.torlalix.zixun.sunysan.util.PrefsHelper;

import java.util.ArrayList;

import org.xutils.x;
import org.xutils.view.annotation.ViewInject;

public class WelcomActivity extends BaseActivity {
	private ViewPager viewPager;
	private ArrayList<WelcomeFragmen> fragments;
	private ImageView[] dots;
	@ViewInject(R.id.welcome_skipText)
	private TextView skipText;
	/**
	 * Drives only the on-screen countdown text; the jump itself comes from the handler post in
	 * startCountdown, so cancelling one does not stop the other.
	 */
	SkipCountdown skipTimer;
	/**
	 * Holds the delayed jump to the main screen; finish() clears every callback on it.
	 */
	private final Handler skipHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		ActivityStack.getInstance().pushActivity(this);
		x.view().inject(this);//为当前activity注入
		viewPager = (ViewPager) findViewById(R.id.welcome_viewpager);
		setupPager(getSupportFragmentManager());

		PrefsHelper.init(this);
		// The key includes the app version code, so after a version change the flag is unset and
		// the welcome shows again; WelcomeFragmen.enterMainActivity writes this flag.
		if(PrefsHelper.getBoolean("welcome_"+ String.valueOf(AppExitState.getVersionCode(this)))) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}else{
			startCountdown();//开始计时。
		}


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != skipTimer) {
			skipTimer.cancel();
			skipTimer = null;
		}

	}

	@Override
	public void finish() {
		super.finish();
		// Without this, finishing early (for example by tapping the last page) would leave the
		// 4-second post pending, and it would call enterMainActivity again, starting MainActivity
		// a second time and adding another count.
		skipHandler.removeCallbacksAndMessages(null);
		try {
			if (fragments != null) {
				for (WelcomeFragmen fragment : fragments) {
					// clearImage uses a view set only in onCreateView; any exception from these
					// calls is caught and ignored below, which also skips the gc request.
					fragment.clearImage();
				}
			}
			Runtime.getRuntime().gc();//记得变量等都清空了,供内存回收处理
		} catch (Exception e) {
		}
	}

	public void setupPager(FragmentManager fragmentManager) {
		fragments = new ArrayList<>();
		fragments.add(new WelcomeFragmen(0));
		fragments.add(new WelcomeFragmen(1));
		dots=new ImageView[fragments.size()];
		WelcomePagerAdapter adapter = new WelcomePagerAdapter(fragmentManager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int p) {
			}
		});
	}

	//跳转计时
	private void startCountdown() {
		if (null != skipTimer) {
			skipTimer.cancel();
			skipTimer = null;
		}
		// 4000 ms total with 1000 ms ticks; onTick truncates with integer division, so a tick at
		// 3999 ms remaining shows "3s".
		skipTimer = new SkipCountdown(4000*1, 1000);
		skipTimer.start();
		// The delay equals the timer length, so the jump lands as the countdown ends, but the two
		// run independently.
		skipHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// enterMainActivity casts its argument to WelcomActivity, so the context passed
				// here must be this activity.
				WelcomeFragmen.enterMainActivity(context);
			}
		}, 4000);
	}

	class WelcomePagerAdapter extends FragmentStatePagerAdapter {

		public WelcomePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instances built in setupPager, so the pager shows the same fragment
			// objects that finish() later clears.
			return fragments.get(position);
		}

	}


	/**跳转倒计时*/
	class SkipCountdown extends CountDownTimer {

		public SkipCountdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Only changes the label; navigation is done by the handler post.
			skipText.setText("正在跳转");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			skipText.setText(millisUntilFinished / 1000 + "s 跳转");
		}
	}

}

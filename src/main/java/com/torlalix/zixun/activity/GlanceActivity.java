/*
 * Hosts a main screen with a four-entry bottom bar and, for the first entry, a horizontal row of
 * removable text tabs, each backed by a fragment in one shared frame. Each title in tabTitles is
 * both adapter data and part of its fragment's tag ("fragment" + title), and fragments is the list
 * that hideAllFragments walks before one entry is shown, so the title list, the fragment list, the
 * adapter selection and currentTab are kept moving together. Text-tab taps arrive through the
 * adapter's ItemCheckListener, bottom-bar taps through tabClickListener, and new search tabs
 * through onActivityResult. EventBus events switch to the car tab, start a forced-logout screen
 * and show a bottom notice that hides itself after three seconds.
 */
package com.torlalix.zixun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.TextAdapter;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.fragment.HeadFragment;
import com.torlalix.zixun.fragment.MainCarFragment;
import com.torlalix.zixun.fragment.MainReplyFragment;
import com.torlalix.zixun.fragment.MainUserFragment;
import com.torlalix.zixun.fragment.MessageFragment;
import com.torlalix.zixun.fragment.RecommendFragment;
import com.torlalix.zixun.fragment.SearchFragment;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.receiver.OrderReceiver;
import com.torlalix.zixun.sunysan.event.CartEvent;
import com.torlalix.zixun.sunysan.event.FlagText;
import com.torlalix.zixun.sunysan.event.OrderEvent;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.util.CacheUtils;
import com.torlalix.zixun.sunysan.view.RecycleviewLayoutManager;
import com.torlalix.zixun.utils.AnimationUtils;
import com.torlalix.zixun.utils.PathUtil;
import com.torlalix.zixun.utils.SoftKeyBroadManager;
import com.torlalix.zixun.utils.UIUtils;
import com.zbar.lib.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GlanceActivity extends BaseActivity implements RecommendFragment.OnSeeAllClickListener{


	/**
	 * Set in onCreate to 50dp in pixels; it is the bottom bar's height and the frame's bottom
	 * margin whenever the keyboard closes.
	 */
	private int bottomBarHeight;
	private RecyclerView tabRecyclerView;
	User user;
	public TextAdapter tabAdapter;
	private RecommendFragment recommendFragment;
	private SearchFragment searchFragment;
	private HeadFragment headFragment;
	private MessageFragment messageFragment;
	private MainReplyFragment mainReplyFragment;
	private MainCarFragment carFragment;
	private MainUserFragment userFragment;
	private ImageView listTabIcon, carTabIcon, userTabIcon;
	private LinearLayout treeLayout,mainTabLayout;
	private RelativeLayout treeRelativeLayout;
	private FrameLayout contentFrame;
	private ImageView msgTabIcon;
	private TextView tabText1,tabText2,tabText3,tabText4;
	private ImageView sellerImage;
	private TextView bottomText;
	private Handler uiHandler = new Handler();
	private RelativeLayout tabLayout1, tabLayout2 , tabLayout3 , tabLayout4;
	private ArrayList<String> tabTitles = new ArrayList<>();
	private SoftKeyBroadManager softKeyboardManager;
	private SoftKeyBroadManager.SoftKeyboardStateListener softKeyboardListener;
	private int currentTab = 0;
	/**
	 * Every fragment that hideAllFragments hides; showFragment indexes it by adapter position, so
	 * additions and removals mirror tabTitles.
	 */
	ArrayList<Fragment> fragments = new ArrayList<>();
	/**
	 * True means the fragment still has to be added with its tag on its next show; the show
	 * methods set it false once they queue the add.
	 */
	private boolean searchAdded = true, headAdded = true;
	private FragmentManager fragmentManager;
	private AnimationUtils animationUtils;
	private Timer hideTimer;
	private TimerTask hideTask;
	/**
	 * Starts at 0, so the first back press always differs from the current time by far more than
	 * two seconds and only shows the toast.
	 */
	private long lastBackPressTime = 0;

	public ArrayList<String> getTabTitles() {
		return tabTitles;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_glance_tree);
		ActivityStack.getInstance().pushActivity(this);
		OrderReceiver.setCurrentUserId("mai");
		bindViews();
		Intent intent = getIntent();
		// Sellers see an overlay image that hides itself after 1500 ms on the main-thread handler.
		if (intent.getBooleanExtra("typeSeller", false)) {
			sellerImage.setVisibility(View.VISIBLE);
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					sellerImage.setVisibility(View.GONE);
				}
			}, 1500);
		}
		user = User.getUser(context);
		initTabs();
		initFragmentManager();
		bottomBarHeight = DensityUtils.dip2px(context, 50.0F);
		// Marks the first bottom entry as on, to match the recommend fragment that initTabs has
		// already added.
		listTabIcon.setImageResource(R.drawable.main_list_on_icon);
		tabText1.setSelected(true);
		initSoftKeyboard();
	}

	private void initSoftKeyboard(){
		softKeyboardManager = new SoftKeyBroadManager(treeRelativeLayout);
		softKeyboardListener = new SoftKeyBroadManager.SoftKeyboardStateListener() {
			@Override
			public void onSoftKeyboardOpened(int keyboardHeightInPx) {
				// While the keyboard is open the bar is shrunk to zero size rather than hidden,
				// and the frame loses its bottom margin so content fills the space above the
				// keyboard.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mainTabLayout.getLayoutParams();
				layoutParams.width = 0;
				layoutParams.height = 0;
				mainTabLayout.setLayoutParams(layoutParams);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)contentFrame.getLayoutParams();
				params.setMargins(0,0,0,0);
				contentFrame.setLayoutParams(params);
			}


			@Override
			public void onSoftKeyboardClosed() {
				// Reverses the open case: the bar gets screen width and bottomBarHeight, and the
				// frame reserves that height at the bottom and stays below the text-tab row.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mainTabLayout.getLayoutParams();
				layoutParams.width = DensityUtils.getScreenWidth(context);
				layoutParams.height = bottomBarHeight;
				mainTabLayout.setLayoutParams(layoutParams);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)contentFrame.getLayoutParams();
				params.setMargins(0,0,0,bottomBarHeight);
				params.addRule(RelativeLayout.BELOW,R.id.glance_tree_ll);
				contentFrame.setLayoutParams(params);
			}

		};
		softKeyboardManager.addSoftKeyboardStateListener(softKeyboardListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listener was registered in initSoftKeyboard; removing it here keeps later keyboard
		// changes from resizing views of a destroyed activity.
		softKeyboardManager.removeSoftKeyboardStateListener(softKeyboardListener);
		setContentView(R.layout.set_view_null);
	}

	private void initTabs() {
		// Initial order fixes positions 0, 1 and 2, which the listener's position<=2 check depends
		// on.
		tabTitles.add("推荐");
		tabTitles.add("苗源");
		tabTitles.add("头条");
		tabRecyclerView.setLayoutManager(new RecycleviewLayoutManager(this,RecyclerView.HORIZONTAL,false));
		tabAdapter = new TextAdapter(context,R.layout.layout_green_text,tabTitles);
		tabAdapter.setDeleteMode(true);
		tabRecyclerView.setAdapter(tabAdapter);
		recommendFragment = new RecommendFragment();
		searchFragment = new SearchFragment();
		headFragment = new HeadFragment();
		recommendFragment.setOnSeeAllClickListener(this);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Only the recommend fragment is attached now; the other two go into fragments but are
		// added lazily by showSearchFragment and showHeadFragment.
		transaction.add(R.id.glance_tree_frame, recommendFragment, "fragment"+"推荐");
		transaction.commit();
		fragments.add(recommendFragment);
		fragments.add(searchFragment);
		fragments.add(headFragment);
		tabAdapter.setSelectedPosition(0);
		tabAdapter.notifyDataSetChanged();
		tabAdapter.setActionListener(new ItemCheckListener() {
			@Override
			public void onItemChecked(int position, boolean isOn) {
				Fragment fragment;
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				fragment = fragmentManager.findFragmentByTag("fragment"+tabTitles.get(position));
				// Only the "苗源" and "头条" tabs are built on demand here, matched by title since
				// removing a tab shifts positions. Any other title must already have a fragment
				// registered under "fragment" + title, or the tap does nothing.
				if(position<=2 && fragment==null){
					if(tabTitles.get(position).equals("苗源")) fragment = showSearchFragment(transaction);
					if(tabTitles.get(position).equals("头条")) fragment = showHeadFragment(transaction);
				}
				if(fragment!=null){
					// hideAllFragments commits its own transaction first, so the show or remove
					// below is applied after everything else is hidden.
					hideAllFragments();
					if(!isOn){
						currentTab = position;
						transaction.show(fragment);
						transaction.commit();
					}
					else {
						currentTab = 0;
						transaction.remove(fragment);
						fragments.remove(fragment);
						if(fragment==searchFragment) searchAdded = true;
						// After a deletion the view falls back to the recommend fragment, which is
						// looked up by its tag.
						fragment = fragmentManager.findFragmentByTag("fragment"+"推荐");
						transaction.show(fragment);
						transaction.commit();
						tabTitles.remove(position);
						tabAdapter.setSelectedPosition(0);
						tabAdapter.notifyDataSetChanged();
					}
				}
			}
		});

	}

	private void showRecommendFragment(FragmentTransaction transaction) {
		listTabIcon.setImageResource(R.drawable.main_list_on_icon);
		// When it already exists, the text tab selected before leaving is shown again through
		// showFragment's own transaction; the passed transaction gets nothing.
		if (recommendFragment == null) {
			recommendFragment = new RecommendFragment();
			transaction.add(R.id.glance_tree_frame, recommendFragment, "fragment0");
		} else {
			showFragment(tabAdapter.getSelectedPosition());
		}
	}

	public void showMessageFragment(FragmentTransaction transaction) {
		msgTabIcon.setImageResource(R.drawable.greenmsg);
		// Built on first use without a tag, then only shown or hidden through the field.
		if (messageFragment == null) {
			messageFragment = new MessageFragment();
			transaction.add(R.id.glance_tree_frame, messageFragment);
			transaction.show(messageFragment);
		} else {
			transaction.show(messageFragment);
		}
	}

	/**
	 * Always returns the same headFragment; headAdded decides whether it is added with its tag or
	 * just shown.
	 */
	private Fragment showHeadFragment(FragmentTransaction transaction) {
		if(headAdded){
			headAdded = false;
			transaction.add(R.id.glance_tree_frame, headFragment, "fragment"+"头条");
			if(!fragments.contains(headFragment)) fragments.add(headFragment);
		}
		else
			transaction.show(headFragment);
		return headFragment;
	}

	private Fragment showSearchFragment(FragmentTransaction transaction) {
		if(searchAdded){
			searchAdded = false;
			// The first search tab is given a single-space name argument, unlike the tabs added
			// from search results, which carry the entered name.
			Bundle bundle = new Bundle();
			bundle.putString("name"," ");
			searchFragment.setArguments(bundle);
			transaction.add(R.id.glance_tree_frame, searchFragment, "fragment"+"苗源");
			if(!fragments.contains(searchFragment)) fragments.add(searchFragment);
		}
		else
			transaction.show(searchFragment);
		return searchFragment;
	}

	private void showCarFragment(FragmentTransaction transaction) {
		carTabIcon.setImageResource(R.drawable.main_car_on);
		// On later visits the fragment is refreshed before it is shown.
		if (carFragment == null) {
			carFragment = new MainCarFragment();
			transaction.add(R.id.glance_tree_frame, carFragment);
		} else {
			carFragment.refreshCurrentFragment();
			transaction.show(carFragment);
		}
	}

	private void showUserFragment(FragmentTransaction transaction) {
		userTabIcon.setImageResource(R.drawable.main_user_on_icon);
		if (userFragment == null) {
			userFragment = new MainUserFragment();
			transaction.add(R.id.glance_tree_frame, userFragment);
		} else {
			transaction.show(userFragment);
		}
	}

	/**
	 * The text-tab fragments are hidden in a separate, immediately committed transaction, while
	 * the bottom-bar fragments are queued as hides on the caller's transaction.
	 */
	private void hideTabFragments(FragmentTransaction transaction) {
		hideAllFragments();
		if (recommendFragment != null) {
		}
		if (mainReplyFragment != null) {
			transaction.hide(mainReplyFragment);
		}
		if (carFragment != null) {
			transaction.hide(carFragment);
		}
		if (userFragment != null) {
			transaction.hide(userFragment);
		}
		if (messageFragment != null) {
			transaction.hide(messageFragment);
		}
	}

	/**
	 * Turns all four entries off; each caller then turns on just the one it shows.
	 */
	private void resetTabIcons() {
		listTabIcon.setImageResource(R.drawable.main_list_off_icon);
		carTabIcon.setImageResource(R.drawable.main_car_off);
		userTabIcon.setImageResource(R.drawable.main_user_off_icon);
		msgTabIcon.setImageResource(R.drawable.graymsg);
		tabText1.setSelected(false);
		tabText2.setSelected(false);
		tabText3.setSelected(false);
		tabText4.setSelected(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 800 is the request code passed to startActivityForResult for SearchNameActivity.
		// -999 comes only from switchToCarTab, which passes null data, so only the 800 branch reads
		// data.
		if (resultCode ==RESULT_OK) {
			if (requestCode == 800) {
				// Example: with titles 推荐, 苗源, 头条 and a returned name X, the title list grows to
				// four, currentTab and the selection become 3, and a new SearchFragment tagged
				// fragmentX is appended at index 3 of fragments, keeping both lists aligned.
				Bundle bundle = data.getExtras();
				hideAllFragments();
				tabTitles.add(bundle.getString("name"));
				currentTab = tabTitles.size()-1;
				tabAdapter.setSelectedPosition(tabTitles.size()-1);
				tabAdapter.notifyDataSetChanged();
				tabRecyclerView.scrollToPosition(currentTab);
				// The tab index travels to the new fragment inside the same bundle that holds the
				// name.
				bundle.putInt("currentTab",currentTab);
				SearchFragment fragment = new SearchFragment();
				fragment.setArguments(bundle);
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.add(R.id.glance_tree_frame, fragment, "fragment"+bundle.getString("name"));
				transaction.commit();
				fragments.add(fragment);
			}
			else if(requestCode == -999){
				selectCarTab();
			}
		}
	}

	private void hideAllFragments() {
		// One transaction with a hide for every entry, committed once.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i=0;i<fragments.size();i++) {
			transaction.hide(fragments.get(i));
		}
		transaction.commit();
	}

	/**
	 * i is a position in fragments and must be below its size.
	 */
	public void showFragment(int i) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.show(fragments.get(i));
		transaction.commit();
	}

	View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Only the first entry shows the text-tab row; the other entries set it to GONE.
				case R.id.main_tap_rel1:
					treeLayout.setVisibility(View.VISIBLE);
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					resetTabIcons();
					hideTabFragments(transaction);
					showRecommendFragment(transaction);
					transaction.commit();
					tabText1.setSelected(true);
					break;
				case R.id.main_tap_rel2:
					treeLayout.setVisibility(View.GONE);
					FragmentTransaction transaction2 = fragmentManager.beginTransaction();
					resetTabIcons();
					hideTabFragments(transaction2);
					showMessageFragment(transaction2);
					transaction2.commit();
					tabText2.setSelected(true);
					break;
				case R.id.main_tap_rel3:
					selectCarTab();
					break;
				case R.id.main_tap_rel4:
					selectUserTab();
					break;
				case R.id.mainTap_scan:
					Navigator.startActivity(context, CaptureActivity.class);
					break;
				case R.id.glance_tree_search:
					// The result comes back to onActivityResult under request code 800.
					Navigator.startActivityForResult(context, SearchNameActivity.class,800);
					break;

			}
		}
	};

	private void initFragmentManager() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// tabClickListener, selectCarTab and selectUserTab begin their transactions on this field,
		// so it must be set before any tap or event can reach them.
		fragmentManager = getSupportFragmentManager();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of zero ignores the auto-repeat events of a held key. Example: presses at
		// 0 ms and 1500 ms exit, but a press at 2500 ms only shows the toast again, because each
		// press restarts the two-second window.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (System.currentTimeMillis() - lastBackPressTime < 2000) {
				// Before exiting, the files under the SD card path and the app cache are deleted.
				PathUtil.deleteAllFiles(new File(PathUtil.getSDCardPath()));
				CacheUtils.clearCache(this.getApplicationContext());
				exitApp();
			} else {
				ToastUtils.showToast(context,"再次点击退出");
			}
			lastBackPressTime = System.currentTimeMillis();
		}
		return false;
	}



	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// On a press outside the focused EditText the keyboard is hidden, and the press is still
		// dispatched normally.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isOutsideEditText(v, event)) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(event);
		} else {
			// Other actions go to the window first, and onTouchEvent runs only if nothing there
			// consumed them.
			if (getWindow().superDispatchTouchEvent(event)) {
				return true;
			}
			return onTouchEvent(event);
		}
	}

	/**
	 * Returns false for a null or non-EditText view. The bounds are exclusive: for an EditText at
	 * (100,200) sized 300 by 50, a touch at (100,220) or (50,220) counts as outside.
	 */
	public boolean isOutsideEditText(View view, MotionEvent event) {
		boolean ret = false;
		if (view != null && (view instanceof EditText)) {
			int[] location = {0, 0};
			// Window coordinates are compared with the event's coordinates, which match only while
			// the event is relative to the window's root view, as it is in dispatchTouchEvent.
			view.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + view.getHeight();
			int right = left + view.getWidth();
			if (!(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom)) {
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public void onSeeAllClick() {
		Fragment fragment;
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The search tab is created if needed and its title appended if it was deleted. Example:
		// with titles 推荐, 头条, 苗源 is appended at index 2, which becomes both currentTab and the
		// selection.
		fragment = fragmentManager.findFragmentByTag("fragment"+"苗源");
		if(fragment==null)
			fragment = showSearchFragment(transaction);
		if(!tabTitles.contains("苗源"))
			tabTitles.add("苗源");
		int searchTab = tabTitles.indexOf("苗源");
		if(fragment!=null){
			hideAllFragments();
			currentTab = searchTab;
			transaction.show(fragment);
			transaction.commit();
			tabAdapter.setSelectedPosition(searchTab);
			tabAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shared by the third bottom entry and by the -999 path in onActivityResult.
	 */
	private void selectCarTab() {
		treeLayout.setVisibility(View.GONE);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		resetTabIcons();
		hideTabFragments(transaction);
		showCarFragment(transaction);
		transaction.commit();
		tabText3.setSelected(true);
	}

	private void selectUserTab() {
		treeLayout.setVisibility(View.GONE);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		resetTabIcons();
		hideTabFragments(transaction);
		showUserFragment(transaction);
		transaction.commit();
		tabText4.setSelected(true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void switchToCarTab(OrderEvent cart){
			// Reuses the -999 branch with null data, which that branch never reads.
			onActivityResult(-999,RESULT_OK,null);
	}
	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void exitLogin(CartEvent cart){
		// The action intent is started only when SessionUtils reports it is not already in the
		// foreground; otherwise only a log line is written.
		Intent exitIntent = new Intent("com.sunysan.exitlogin");
		if(!SessionUtils.isAppInForeground(context,exitIntent))
			startActivity(exitIntent);
		else
			Log.e("GlanceActivity","逼退界面在top");
	}

	/**
	 * 初始化控件并设置点击事件
	 */
	private void bindViews() {
		tabRecyclerView = (RecyclerView ) findViewById(R.id.glance_recommend_ll);
		listTabIcon = (ImageView)findViewById(R.id.mainTap_listBotton);
		carTabIcon = (ImageView)findViewById(R.id.mainTap_carBotton);
		userTabIcon = (ImageView)findViewById(R.id.mainTap_userBotton);
		treeLayout = (LinearLayout)findViewById(R.id.glance_tree_ll);
		mainTabLayout = (LinearLayout)findViewById(R.id.main_tap_ll);
		treeRelativeLayout = (RelativeLayout)findViewById(R.id.glance_tree_rel);
		contentFrame = (FrameLayout)findViewById(R.id.glance_tree_frame);
		msgTabIcon = (ImageView)findViewById(R.id.mainTap_msg);
		tabText1 = (TextView)findViewById(R.id.mainTap_tap_text1);
		tabText2 = (TextView)findViewById(R.id.mainTap_tap_text2);
		tabText3 = (TextView)findViewById(R.id.mainTap_tap_text3);
		tabText4 = (TextView)findViewById(R.id.mainTap_tap_text4);
		sellerImage = (ImageView)findViewById(R.id.type_seller_img);
		bottomText = (TextView) findViewById(R.id.show_bottom_text);
		tabLayout1 = findViewById(R.id.main_tap_rel1);
		tabLayout2 = findViewById(R.id.main_tap_rel2);
		tabLayout3 = findViewById(R.id.main_tap_rel3);
		tabLayout4 = findViewById(R.id.main_tap_rel4);

		LinearLayout searchLL = findViewById(R.id.glance_tree_search);
		// The search row and the four bottom entries share one listener, which branches on the
		// view id.
		searchLL.setOnClickListener(tabClickListener);
		tabLayout1.setOnClickListener(tabClickListener);
		tabLayout2.setOnClickListener(tabClickListener);
		tabLayout3.setOnClickListener(tabClickListener);
		tabLayout4.setOnClickListener(tabClickListener);
	}

	/**
	 * 完全退出系统方法
	 */
	public void exitApp() {
		// 清理内存
		UIUtils.cleanMemory(GlanceActivity.this);
		// Clears the fragment references before finish so they are not held after exit.
		if (carFragment != null) {
			carFragment = null;
		}
		if (userFragment != null) {
			userFragment = null;
		}
		if (recommendFragment != null) {
			recommendFragment = null;
		}
		if(headFragment != null){
			headFragment = null;
		}
		if(searchFragment !=null){
			searchFragment = null;
		}
		if(messageFragment !=null){
			messageFragment = null;
		}
		finish();
	}

	/**
	 * Created on the main thread, so what 0, sent from the Timer thread, plays the dismiss
	 * animation on bottomText on the main thread.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					animationUtils.dissmissfTtB(bottomText);
					break;
			}

		}
	};

	/**
	 * isOn false only updates the text. isOn true shows the notice and cancels any pending hide,
	 * so each notice stays up a full 3000 ms: notices at 0 and 2000 ms hide at 5000 ms, not at
	 * 3000 ms.
	 */
	private void showBottomNotice(boolean isOn,String text){
		bottomText.setText(text);
		if(animationUtils==null)
			animationUtils = new AnimationUtils(context);
		if(hideTimer==null)
			hideTimer = new Timer();
		if(isOn){
			animationUtils.showAnimafBtT(bottomText);
			if(hideTask!=null)
				hideTask.cancel();
			messageHandler.removeMessages(0);
			hideTask = new TimerTask() {
				@Override
				public void run() {
					messageHandler.sendEmptyMessage(0);
				}
			};
			// The single Timer is created lazily and reused, and hideTask always holds the latest
			// scheduled hide.
			hideTimer.schedule(hideTask, 3000);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void buttomNotice(FlagText flagText){
		showBottomNotice(flagText.isFlag(),flagText.getText());
	}
}

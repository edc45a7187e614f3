/*
 * Displays a profile preview for a group, company or individual, passed in as a serialized TACMsg
 * under the "miaomu" extra, together with a list of MiaoPuFactory items fetched from the server.
 * onCreate binds the views, then bindPreview fills the fields according to the preview's type and
 * starts the ground request, whose callback fills an InsideListView through MiaopuFactoryAdapter.
 * Scrolling the XScrollView fades the title bar and swaps between light and gray icon sets, and
 * isScrolledDown records which set is showing so that favorite toggles redraw the star to match.
 * The star posts or deletes a favorite keyed by type and objectId, and the cart icon posts an
 * OrderEvent and leaves.
 */
package com.torlalix.zixun.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.andview.refreshview.XScrollView;
import com.bumptech.glide.Glide;
import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.TACMsg;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.adapter.MiaopuFactoryAdapter;
import com.torlalix.zixun.sunysan.event.OrderEvent;
import com.torlalix.zixun.view.InsideListView;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.TimeUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.FolderTextView;
import com.torlalix.zixun.view.SuperRecycler;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import xiaofei.library.hermeseventbus.HermesEventBus;

/**
 * Registered as the XScrollView's scroll listener in bindViews. Only onScroll does any work.
 */
public class CompanyPreviewActivity extends BaseActivity implements
		XScrollView.OnScrollListener {

	private TextView factoryName;
	private TextView groupName;

	private ImageView tagIcon;
	private TextView tagText;
	private TextView replyTime;
	private TextView contactText;
	private TextView buildTimeText;

	private RelativeLayout companyLayout;

	private FolderTextView introText;
	private SuperRecycler recycler;

	private InsideListView listView;

	private MiaopuFactoryAdapter adapter;

	private ImageView headImage;
	private TextView contactPeople;

	private XScrollView scrollView;
	private RelativeLayout titleBar;
	private ImageView sharedIcon;
	private ImageView favorIcon;
	private ImageView carIcon;
	private ImageView backIcon;
	private View headView;
	private TextView factoryTitle;
	private View dividerLine;

	/**
	 * Collects every MiaoPuFactory parsed from ground responses. The list is not cleared anywhere,
	 * and each response builds a new adapter over the whole list.
	 */
	private ArrayList<MiaoPuFactory> factories = new ArrayList<>();

	/**
	 * Set once in bindPreview from the Intent. The favorite handlers read and update its isfavor
	 * flag, and the phone tab dials its contact_number.
	 */
	private TACMsg preview;

	/*
	 * 导航栏下拉的最底部
	 */
	private static final int SCROLL_VALUE = 270;

	/*
	 * 0：团队 1：企业 2：个人
	 */
	private int companyKind = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_preview);
		ActivityStack.getInstance().pushActivity(this);
		// bindViews must run first, because bindPreview writes into the views that bindViews
		// finds.
		bindViews();
		bindPreview();
	}

	private void bindPreview() {
		horizontalPadding = DensityUtils.dip2px(context, 20);
		Bundle extras = getIntent().getExtras();
		// The threshold is 270 passed through DensityUtils.dip2px, whereas the t >= SCROLL_VALUE
		// check in onScroll compares against the raw 270.
		scrollThreshold = DensityUtils.dip2px(context, 270);
		// The Intent must carry extras with a TACMsg under "miaomu"; both extras and preview are
		// dereferenced with no null check.
		preview = (TACMsg) extras.getSerializable("miaomu");
		contactPeople.setText("");
		UIUtils.loadUrl(context, preview.avatar, headImage);

		// Starts the asynchronous ground request early. Its callback only touches listView and the
		// factories list, so the bindings below do not have to wait for it.
		loadFactories(preview.objectId);

		factoryName.setVisibility(View.GONE);
		groupName.setText(preview.name);
		groupName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

		OtherUtils.inintType(preview, tagText, tagIcon);

		buildTimeText.setVisibility(View.VISIBLE);
		String createTime = TimeUtils.timeStamp2Date(
				TimeUtils.getTime(TimeUtils.TimeFormat2, preview.createdAt),
				TimeUtils.TimeFormat5);
		// preview.type must be non-null. "group" maps to kind 0 and "company" to kind 1. Any other
		// value becomes kind 2, which sends "user" as the favorite type, hides the contact line,
		// divider and intro, and labels the date as a registration time.
		if (preview.type.equals("group")) {
			OtherUtils.inintContact(preview.contacts, contactText, "团队联系人·");
			introText.setText(preview.intro);
			companyKind = 0;
			type = "group";
			buildTimeText.setText("建立时间：" + createTime);
		} else if (preview.type.equals("company")) {
			companyKind = 1;
			OtherUtils.inintContact(preview.contacts, contactText, "企业联系人·");
			introText.setText(preview.intro);
			type = "company";
			buildTimeText.setText("建立时间：" + createTime);
		} else {
			companyKind = 2;
			contactText.setVisibility(View.GONE);
			type = "user";
			dividerLine.setVisibility(View.GONE);
			buildTimeText.setText("注册时间：" + createTime);
			introText.setVisibility(View.GONE);
		}

		OtherUtils.inintReplyTime(preview, replyTime);
		// Copies the text of groupName, which was set to preview.name above, so this line must
		// come after that setText.
		factoryTitle.setText(groupName.getText().toString() + "的苗圃场");
		// Only companies (kind 1) keep companyLayout visible.
		if (companyKind != 1) {
			companyLayout.setVisibility(View.GONE);
		}
	}

	LoadingDialog loadingDialog;

	/**
	 * True while the gray icon set is showing (t >= SCROLL_VALUE) and false in the light band.
	 * Favorite callbacks pass it to updateFavorIcon so the star matches the title bar.
	 */
	private boolean isScrolledDown;

	/**
	 * Set in bindPreview. onScroll divides the scroll offset by it to get the title bar's fade
	 * percentage.
	 */
	int scrollThreshold;

	@Override
	public void onScrollStateChanged(ScrollView view, int scrollState,
			boolean clampedY) {

	}

	private int horizontalPadding;

	@Override
	public void onScroll(int l, int t, int oldl, int oldt) {

		// In this band, alpha is t as a percentage of the threshold: with a threshold of 540 and t
		// = 270, alpha is 50 and the string is "#50FFFFFF", which parseColor reads as an alpha
		// byte over white. Values above 10 and below 80 always give two digits, so the string
		// stays eight hex characters. At 80 or more the bar is solid white, and at 10 or less it
		// uses white_transparent.
		if (t > 0 && t < scrollThreshold) {
			double h = t;
			double alpha = (h / scrollThreshold) * 100;
			if ((alpha > 10 && alpha < 80)) {
				titleBar.setBackgroundColor(Color.parseColor("#" + (int) alpha
						+ "FFFFFF"));
			} else if (alpha >= 80) {
				titleBar.setBackgroundColor(UIUtils.getColor(context,
						R.color.white));
			} else {
				titleBar.setBackgroundColor(UIUtils.getColor(context,
						R.color.white_transparent));
			}
			carIcon.setImageResource(R.mipmap.detail_car);
			sharedIcon.setImageResource(R.drawable.whiteshared);
			isScrolledDown = false;
			updateFavorIcon(isScrolledDown);
			backIcon.setImageResource(R.drawable.back);
			headView.setVisibility(View.GONE);
		}
		// This check is separate from the band above. When t falls in both ranges, this block runs
		// second, so the gray icons and the visible headView win. A t of 0 or less changes
		// nothing.
		if (t >= SCROLL_VALUE) {
			carIcon.setImageResource(R.mipmap.detail_car_gray);
			sharedIcon.setImageResource(R.drawable.grayshared);
			isScrolledDown = true;
			updateFavorIcon(isScrolledDown);
			backIcon.setImageResource(R.drawable.grayback);
			headView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The favorite type sent to the server, set in bindPreview to "group", "company" or "user".
	 */
	private String type;

	/**
	 * Each call replaces the loadingDialog field with a new dialog. The callback dismisses
	 * whatever dialog the field holds at that moment, on success and on error alike.
	 */
	private void addFavorite() {
		loadingDialog = new LoadingDialog(context);
		final String url = ApiUrls.getFavoriteUrl();
		Map<String, Object> map = User.getMap(context);
		map.put("type", type);
		// Kind 2 sends its objectId with the "private:" prefix stripped, so "private:42"
		// becomes "42". Other kinds send the objectId as is.
		if (companyKind == 2) {
			map.put("objectId", preview.objectId.replace("private:", ""));
		} else {
			map.put("objectId", preview.objectId);
		}
		HttpHelper.post(url, map, new ResultCallback<String>(context) {
			@Override
			public void onSuccess(String result) {
				handleSuccess(result);
			}

			public void handleSuccess(String result) {
				super.onSuccess(result);
				JSONObject json = JsonUtil.parseObject(result);
				// isfavor changes only when checkError accepts the response. A rejected response
				// still dismisses the dialog but leaves the star as it was.
				if (checkError(json)) {
					preview.isfavor = 1;
					updateFavorIcon(isScrolledDown);
				}
				loadingDialog.dismissLoading();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				ToastUtils.showNetworkError(CompanyPreviewActivity.this.context);
				loadingDialog.dismissLoading();
			}
		});
	}

	/**
	 * Sends the same parameters and objectId rule as addFavorite, but as a DELETE, and resets
	 * isfavor to 0 when the response is accepted.
	 */
	private void removeFavorite() {
		loadingDialog = new LoadingDialog(context);
		final String url = ApiUrls.getFavoriteUrl();
		Map<String, Object> map = User.getMap(context);
		map.put("type", type);
		if (companyKind == 2) {
			map.put("objectId", preview.objectId.replace("private:", ""));
		} else {
			map.put("objectId", preview.objectId);
		}
		HttpHelper.delete(url, map, new ResultCallback<String>(context) {
			@Override
			public void onSuccess(String result) {
				handleSuccess(result);
			}

			public void handleSuccess(String result) {
				super.onSuccess(result);
				JSONObject json = JsonUtil.parseObject(result);
				if (checkError(json)) {
					preview.isfavor = 0;
					updateFavorIcon(isScrolledDown);
				}
				loadingDialog.dismissLoading();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				ToastUtils.showNetworkError(CompanyPreviewActivity.this.context);
				loadingDialog.dismissLoading();
			}
		});
	}

	/**
	 * Any nonzero isfavor shows the green star whatever the scroll position. An unfavored star is
	 * gray over the scrolled-down white bar and white otherwise.
	 */
	private void updateFavorIcon(boolean isScrolledDown) {
		if (preview.isfavor == 0) {
			if (isScrolledDown) {
				favorIcon.setImageResource(R.drawable.graystart);
			} else {
				favorIcon.setImageResource(R.drawable.whitestart);
			}
		} else {
			favorIcon.setImageResource(R.drawable.greenstart);
		}
	}

	private void bindViews() {
		factoryName = (TextView) findViewById(R.id.preview_miaopu_factory);
		groupName = (TextView) findViewById(R.id.preview_miaopu_group);
		tagIcon = (ImageView) findViewById(R.id.preview_miao_icon);
		tagText = (TextView) findViewById(R.id.preview_miao_tag);
		replyTime = (TextView) findViewById(R.id.preview_miao_replay);
		contactText = (TextView) findViewById(R.id.preview_miaopu_contact);
		buildTimeText = (TextView) findViewById(R.id.preview_miao_buildtime);
		companyLayout = (RelativeLayout) findViewById(R.id.company_preview_rel);
		introText = (FolderTextView) findViewById(R.id.preview_miaopu_moretv);
		recycler = (SuperRecycler) findViewById(R.id.company_preview_lv);
		listView = (InsideListView) findViewById(R.id.company_preview_listview);
		headImage = (ImageView) findViewById(R.id.company_preview_headview);
		contactPeople = (TextView) findViewById(R.id.preview_contact_people);
		scrollView = (XScrollView) findViewById(R.id.company_preview_scrollview);

		titleBar = (RelativeLayout) findViewById(R.id.preview_miao_oppucell_rel);
		sharedIcon = (ImageView) findViewById(R.id.preview_miao_shared);
		favorIcon = (ImageView) findViewById(R.id.preview_miao_head_favor);
		carIcon = (ImageView) findViewById(R.id.preview_miao_car);
		backIcon = (ImageView) findViewById(R.id.preview_miao_back);
		headView = findViewById(R.id.preview_miao_head_view);

		dividerLine = findViewById(R.id.preview_miaopu_line);

		factoryTitle = (TextView) findViewById(R.id.company_preview_factory);

		LinearLayout layout = (LinearLayout) findViewById(R.id.preview_contact_tab_phone);

		backIcon.setOnClickListener(clickListener);
		favorIcon.setOnClickListener(clickListener);
		carIcon.setOnClickListener(clickListener);
		layout.setOnClickListener(clickListener);
		scrollView.setOnScrollListener(this);

		// For sell logins the favor and cart icons are hidden, so their click branches cannot be
		// reached by a tap.
		if (UserPrefs.isSellLogin(context)) {
			favorIcon.setVisibility(View.GONE);
			carIcon.setVisibility(View.GONE);
		}

		setupExtras();
	}

	/**
	 * Shared by the back, favor, cart and phone-tab views registered in bindViews, with dispatch
	 * by view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.preview_miao_head_favor:
				if (preview.isfavor == 0) {
					addFavorite();
				} else {
					removeFavorite();
				}
				break;
			case R.id.preview_miao_car:
				// Calls ActivityStack.finishOthers with GlanceActivity, sets the static
				// PreViewActivity.returnToCart flag, and posts an OrderEvent on HermesEventBus
				// before this screen exits through resetAndExit.
				ActivityStack.getInstance().finishOthers(GlanceActivity.class);
				PreViewActivity.returnToCart = true;
				HermesEventBus.getDefault().post(new OrderEvent());
				resetAndExit();
				break;
			case R.id.preview_miao_back:
				finish();
				break;
			case R.id.preview_contact_tab_phone:
				UIUtils.dial(context, preview.contact_number);
				break;
			default:
				break;
			}
		}
	};

	private int pageIndex = 1;

	/**
	 * The query string is built by hand, including the session token from User.getUser, and asks
	 * for page 1 with limit 100; no further pages are requested. The map argument is null because
	 * every parameter is already in the URL.
	 */
	private void loadFactories(String id) {
		final String url = ApiUrls.getGroupUrl() + "/" + id + "/ground"
				+ "?sessiontoken="
				+ User.getUser(context).getSessiontoken()
				+ "&page=1&limit=100";
		HttpHelper.get(url, null, new ResultCallback<String>(context) {
			@Override
			public void onSuccess(String result) {
				handleSuccess(result);
			}

			// Unlike the favorite callbacks, this one does not call super.onSuccess. Parsed items
			// are appended to factories, and a new MiaopuFactoryAdapter is set on listView for
			// each accepted response.
			public void handleSuccess(String result) {
				JSONObject json = JsonUtil.parseObject(result);
				if (checkError(json)) {
					JSONObject resultsJson = JsonUtil.getObject(json,
							"results");
					JSONArray groundowners = JsonUtil.getArray(resultsJson,
							"data");
					for (int i = 0; i < groundowners.length(); i++) {
						MiaoPuFactory factory = new MiaoPuFactory(JsonUtil
								.getObjectAt(groundowners, i));
						factories.add(factory);
					}
					adapter = new MiaopuFactoryAdapter(CompanyPreviewActivity.this.context, factories);
					listView.setAdapter(adapter);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				ToastUtils.showNetworkError(CompanyPreviewActivity.this.context);
			}
		});
	}

	private void setupExtras() {

	}

	/**
	 * finish is requested at once. 500 ms later, the runnable drops the list view and adapter
	 * references, clears Glide's memory cache and requests a garbage collection. The Handler binds
	 * to the calling thread's looper, which here is the UI thread, since the cart click calls this
	 * method.
	 */
	private void resetAndExit() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				listView = null;
				if (adapter != null) {
					adapter = null;
				}
				Glide.get(context).clearMemory();
				System.gc();
			}
		}, 500);
		finish();
	}
}

/*
 * Drives the seller-side personal screen, which holds a switch between an enterprise mode and a
 * personal mode, a menu of navigation rows, and a refresh chain against the server. Mode changes
 * from the SwitchView callbacks, the switch image or a group-removal event update the
 * isSellerModeOn flag and preference entries, then reach requestSellerInfo. That method saves the
 * seller's audit status and default group in PrefsHelper and hands off to refreshSellerView and
 * fetchGroundList. fetchGroundList caches a group's ground list through UserPrefs and posts
 * UpdateState on HermesEventBus. The view tree is inflated in onCreate, and the fragment stays
 * registered on the bus from onCreate until onDestroy.
 */
package com.torlalix.zixun.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.AllFavorActivity;
import com.torlalix.zixun.activity.BuildTeamActivity;
import com.torlalix.zixun.activity.BuyerHomeActivity;
import com.torlalix.zixun.activity.ModifyPersonActivity;
import com.torlalix.zixun.activity.seting.SettingDataActivity;
import com.torlalix.zixun.bean.StringValue;
import com.torlalix.zixun.bean.TACMsg;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.receiver.OrderReceiver;
import com.torlalix.zixun.sunysan.activity.AdminListAct;
import com.torlalix.zixun.sunysan.event.NameHolder;
import com.torlalix.zixun.sunysan.event.TextHolder;
import com.torlalix.zixun.sunysan.event.UpdateState;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.util.AppExitState;
import com.torlalix.zixun.sunysan.util.PrefsHelper;
import com.torlalix.zixun.sunysan.util.SdkInit;
import com.torlalix.zixun.sunysan.view.SwitchView;
import com.torlalix.zixun.utils.UIUtils;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xiaofei.library.hermeseventbus.HermesEventBus;

/**
 * Implements SwitchView.OnStateChangedListener so that the switch widget calls toggleToOn and
 * toggleToOff on this fragment.
 */
public class MainSellerFragment extends BaseFragment implements SwitchView.OnStateChangedListener {

	private View rootView;
	private TextView nameText;
	private TextView switchTypeText;
	private TextView switchBodyText;
	private ImageView headImage;
	private RelativeLayout sellLayout;
	private RelativeLayout inviteLayout;
	private RelativeLayout transformLayout;
	private TextView modeText;
	private RelativeLayout helpLayout;
	private RelativeLayout issueLayout;
	private SwitchView switchView;
	private ImageView switchImage;
	private TextView groupNameText;
	private LinearLayout showLayout;
	private Handler handler = new Handler();
	/**
	 * Read by refreshSellerView to choose which group's ground list to fetch, and by
	 * updateSwitchUi to choose the on or off views. It is seeded in initViews.
	 */
	private boolean isSellerModeOn;
	private Context activityContext;
	/**
	 * ARGB colour ints, passed to SwitchView.setBackColor in this on, knob, off order.
	 */
	private int onColor = 0xFFC96832;
	private int knobColor = 0xFFFFFFFF;
	private int offColor = 0xFFCCCCCC;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated here rather than in createContentView, which only returns this view, so
		// onCreate must run before the content view is requested.
		rootView = View.inflate(getActivity(), R.layout.fragment_serller_person1, null);
		// Lets onGroupRemoved and inviteGroup receive events; onDestroy undoes it.
		HermesEventBus.getDefault().register(this);
		activityContext = getActivity();
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HermesEventBus.getDefault().unregister(this);
	}

	/**
	 * Runs after rootView is inflated. The shared clickListener it wires is already set, because
	 * field initializers run before onCreate.
	 */
	private void initViews() {

		// 卖家页面
		showLayout = (LinearLayout) rootView.findViewById(R.id.layout_show);
		nameText = (TextView) rootView.findViewById(R.id.main_user_name);
		switchTypeText = (TextView) rootView.findViewById(R.id.switch_type);
		switchBodyText = (TextView) rootView.findViewById(R.id.switch_body);
		headImage = (ImageView) rootView.findViewById(R.id.main_sell_head);
		switchImage = (ImageView) rootView.findViewById(R.id.my_buy_switch);
		// 编辑资料
		sellLayout = (RelativeLayout) rootView.findViewById(R.id.main_sell_rel);
		// 邀情友入群
		inviteLayout = (RelativeLayout) rootView.findViewById(R.id.main_sell_invite);
		// 转型为商家
		transformLayout = (RelativeLayout) rootView.findViewById(R.id.main_sell_transform);
		modeText = (TextView) rootView.findViewById(R.id.main_seller_mode);
		// 使用帮助
		helpLayout = (RelativeLayout) rootView.findViewById(R.id.main_sell_help2);
		// 问题反馈
		issueLayout = (RelativeLayout) rootView.findViewById(R.id.main_sell_issuse);
		switchView = (SwitchView) rootView.findViewById(R.id.my_buy_switch_btn);
		// 默认的团队公司的名字
		groupNameText = (TextView) rootView.findViewById(R.id.group_or_company_name);

		RelativeLayout changeMaijiLayout = (RelativeLayout) rootView.findViewById(R.id.change_maijia);
		RelativeLayout favorLayout = (RelativeLayout) rootView.findViewById(R.id.main_sell_favor_rel);

		RelativeLayout updateLayout = (RelativeLayout) rootView.findViewById(R.id.main_sell_update_layout);
		LinearLayout userChangeLayout = (LinearLayout) rootView.findViewById(R.id.main_user_change);

		switchView.setBackColor(onColor, knobColor, offColor);
		// 开启对控件的监听事件
		switchView.setOnStateChangedListener(this);
		// The starting mode comes from SessionUtils.isLoggedIn and is shown on the switch before
		// any network result arrives.
		isSellerModeOn = SessionUtils.isLoggedIn(activityContext);
		switchView.setState(isSellerModeOn);
		sellLayout.setOnClickListener(clickListener);
		inviteLayout.setOnClickListener(clickListener);
		transformLayout.setOnClickListener(clickListener);
		changeMaijiLayout.setOnClickListener(clickListener);
		helpLayout.setOnClickListener(clickListener);
		issueLayout.setOnClickListener(clickListener);
		favorLayout.setOnClickListener(clickListener);
		updateLayout.setOnClickListener(clickListener);
		userChangeLayout.setOnClickListener(clickListener);
		switchImage.setOnClickListener(clickListener);
	}

	@Override
	public View createContentView() {
		return rootView;
	}

	@Override
	protected void initData() {
		// Runs on every onResume, so each return to this screen reloads the name and avatar and,
		// through updateSwitchUi, issues a new seller info request.
		User user = User.getUser(getActivity());
		nameText.setText(user.getNickname());
		UIUtils.loadUrl(getActivity(), user.getUrl(), headImage);
		updateSwitchUi();
	}

	private void requestSellerInfo() {
		if (activityContext == null) {
			activityContext = getActivity();
		}
		Map<String, Object> map = User.getMap(activityContext);
		// The callback expects the response body as a String and casts it in onSuccess.
		HttpHelper.get(ApiUrls.getUserInfoUrl(), map, new ResultCallback<Object>(activityContext) {
			@Override public void onSuccess(Object o) {
				handleSellerInfo((String)o);
			}

			public void handleSellerInfo(String response) {
				super.onSuccess(response);
				int status;
				String defaultGroup, defaultGroupName;
				int ground_count;
				// 返回数据
				JSONObject resultJSON = JsonUtil.parseObject(response);
				// Only a response accepted by checkError is parsed; otherwise nothing is stored
				// and the views are not refreshed.
				if (checkError(resultJSON)) {
					// 卖家数据
					JSONObject seller = JsonUtil.getObject(resultJSON, "results");
					try {
						status = seller.getInt("status");
						// A JSON null becomes an empty string, so {"default_group": null} stores
						// "" under defaultGroupKey and makes isGroupOrCompany false.
						defaultGroup = seller.get("default_group") == JSONObject.NULL ? "" : seller.getString("default_group");
						defaultGroupName = seller.getString("default_group_name");
						ground_count = seller.getInt("default_group_ground_count");
						boolean isGroupOrCompany = !TextUtils.isEmpty(defaultGroup);
						String authStatusText = "";
						// Status codes 0, 1, 2 and -1 map to the four SessionUtils texts; any
						// other code stores an empty string.
						if (status == 0) {
							authStatusText = SessionUtils.authStatusText1;
						} else if (status == 1) {
							authStatusText = SessionUtils.authStatusText2;
						} else if (status == 2) {
							authStatusText = SessionUtils.authStatusText3;
						} else if (status == -1) {
							authStatusText = SessionUtils.authStatusText4;
						}
						//审核状态
						PrefsHelper.getInstance(activityContext);
						// Values saved here are read back later: defaultGroupNameKey by
						// refreshSellerView, and defaultGroupKey by the admin-list click and
						// onGroupRemoved.
						PrefsHelper.put(SessionUtils.authStatusKey, authStatusText);
						PrefsHelper.getInstance(activityContext);
						PrefsHelper.put(SessionUtils.defaultGroupKey, defaultGroup);

						PrefsHelper.getInstance(activityContext);
						PrefsHelper.put(SessionUtils.defaultGroupOrCompanyKey, isGroupOrCompany);
						PrefsHelper.getInstance(activityContext);
						PrefsHelper.put(SessionUtils.defaultGroupNameKey, defaultGroupName);
						if (!isSellerModeOn && User.getUser(activityContext).getMaster() == 1) {
						}
						PrefsHelper.getInstance(activityContext);
						PrefsHelper.put(SessionUtils.groundCountKey, ground_count);
						// Runs after all keys are saved, because refreshSellerView reads
						// defaultGroupNameKey back from the preferences.
						refreshSellerView(defaultGroup);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}

	/**
	 * 重置菜单状态
	 */
	private void clearMenuSelection() {
		// Called at the start of every click, so only the row that the chosen case selects stays
		// selected.
		sellLayout.setSelected(false);
		inviteLayout.setSelected(false);
		transformLayout.setSelected(false);
		modeText.setSelected(false);
		helpLayout.setSelected(false);
		issueLayout.setSelected(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activityContext == null) {
			activityContext = getActivity();
		}
		initData();
	}

	@Override
	public void toggleToOn() {
		// If SdkInit.initSdk fails, the user is sent to BuildTeamActivity and the mode, views and
		// preferences stay unchanged.
		if (!SdkInit.initSdk(activityContext)) {
			Navigator.startActivity(activityContext, BuildTeamActivity.class);
			return;
		}
		isSellerModeOn = true;
		showLayout.setVisibility(View.VISIBLE);

		switchTypeText.setText("关闭企业模式");
		switchBodyText.setText(getString(R.string.close_switch));

		PrefsHelper.getInstance(activityContext);
		// The flag is stored under a key that is itself read from the preferences: the string
		// saved under loginNumKey becomes the key for the mode boolean.
		PrefsHelper.put(PrefsHelper.getInstance(activityContext).getString(SessionUtils.loginNumKey), isSellerModeOn);
		// Turning on here passes the switchGroupOrCompanyKey value, as the click handler's on-path
		// does.
		SessionUtils.setLoginNum(activityContext, PrefsHelper.getInstance(activityContext).getString(SessionUtils.switchGroupOrCompanyKey));
		switchView.setState(isSellerModeOn);
		// Comes after the preference writes, so refreshSellerView takes the enterprise branch with
		// the new flag.
		requestSellerInfo();
	}

	@Override
	public void toggleToOff() {
		// Unlike toggleToOn, turning off has no SDK check and always applies.
		isSellerModeOn = false;
		SessionUtils.hasGround = false;
		showLayout.setVisibility(View.GONE);

		switchTypeText.setText("开启企业模式");
		switchBodyText.setText(getString(R.string.open_switch));

		PrefsHelper.getInstance(activityContext);
		PrefsHelper.put(PrefsHelper.getInstance(activityContext).getString(SessionUtils.loginNumKey), isSellerModeOn);
		// Turning off here passes the channelNameKey value, as the click handler's off-path does.
		SessionUtils.setLoginNum(activityContext, PrefsHelper.getInstance(activityContext).getString(SessionUtils.channelNameKey));
		switchView.setState(isSellerModeOn);
		requestSellerInfo();
	}

	private void refreshSellerView(String defaultGroup) {
		User user = User.getUser(activityContext);
		nameText.setText(user.getNickname());
		// In enterprise mode the ground list belongs to the server's default group; otherwise it
		// belongs to the private group parsed from the user's private_group JSON through TACMsg.
		if (isSellerModeOn) {
			String groupName = PrefsHelper.getInstance(activityContext).getString(SessionUtils.defaultGroupNameKey);
			groupNameText.setText(groupName);
			SessionUtils.hasGroundCount(activityContext);
			fetchGroundList(defaultGroup);
		} else {
			TACMsg tacMsg = new TACMsg(JsonUtil.parseObject(user.getPrivate_group()));
			groupNameText.setText(tacMsg.name);
			fetchGroundList(tacMsg.objectId);
		}
		UIUtils.loadUrl(activityContext, user.getUrl(), headImage);
	}

	private void fetchGroundList(String groupId) {
		// One request asks for page 1 with limit 1000, so only the first 1000 grounds are cached.
		// For groupId g1 the path ends in /g1/ground?sessiontoken=<token>&page=1&limit=1000.
		String urlString = ApiUrls.getGroupUrl() + "/" + groupId + "/ground?sessiontoken=" + User.getUser(activityContext).getSessiontoken() + "&page=1&limit=1000";
		HttpHelper.get(urlString, null, new ResultCallback<Object>(activityContext) {
			@Override public void onSuccess(Object o) {
				handleGroundList((String)o);
			}

			void handleGroundList(String response) {
				JSONObject resultObj = JsonUtil.parseObject(response);
				if (checkError(resultObj)) {
					// 数据总览
					JSONObject results = JsonUtil.getObject(resultObj, "results");
					JSONArray data = JsonUtil.getArray(results, "data");
					// 缓存场地点
					UserPrefs.setFactory(data.toString(), activityContext);
					// 设置卖家模式
					UserPrefs.setSellLogin(activityContext, true);
					// The ground array is cached and the sell-login flag set to true after any
					// accepted fetch, in either mode, and both writes happen before UpdateState is
					// posted.
					HermesEventBus.getDefault().post(new UpdateState());
				}
			}

			@Override public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}

	/**
	 * 设置选项的点击操作
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		// clearMenuSelection runs first, so at most the row chosen below ends up selected.
		@Override public void onClick(View v) {
			Bundle b;
			clearMenuSelection();
			switch (v.getId()) {
			case R.id.main_sell_rel:
				// 编辑资料
				b = new Bundle();
				b.putString("key", "seller");
				Navigator.startActivityWithExtras(activityContext, ModifyPersonActivity.class, b);
				sellLayout.setSelected(true);
				break;
			case R.id.main_sell_invite:
				inviteLayout.setSelected(true);
				break;
			case R.id.main_sell_transform:
				// Acts only when SdkInit.initSdk fails, by opening BuildTeamActivity; otherwise
				// the tap does nothing.
				if (!SdkInit.initSdk(activityContext)) {
					Navigator.startActivity(activityContext, BuildTeamActivity.class);
				}
				break;

			case R.id.change_maijia:
				// Switches to the buyer side: the sell-login flag is cleared before
				// BuyerHomeActivity starts with clear-top, and the hosting activity is finished.
				UserPrefs.setSellLogin(activityContext, false);
				OrderReceiver.setCurrentUserId("mai");
				Bundle bundles = new Bundle();
				bundles.putString(StringValue.TABUSER, StringValue.TABUSER);
				bundles.putBoolean("typeSeller", true);
				Navigator.startActivityClearTop(activityContext, BuyerHomeActivity.class, bundles);
				getActivity().finish();
				modeText.setSelected(true);
				break;
			case R.id.main_sell_help2:
				Navigator.startActivity(activityContext, SettingDataActivity.class);
				helpLayout.setSelected(true);
				break;
			case R.id.main_sell_issuse:
				issueLayout.setSelected(true);
				break;

			case R.id.main_sell_favor_rel:
				// 厂家收藏
				Navigator.startActivity(activityContext, AllFavorActivity.class);
				break;

			case R.id.main_sell_update_layout:
				// 检测升级
				AppExitState appExitState = new AppExitState(activityContext, true);
				appExitState.check();
				break;
			case R.id.my_buy_switch:
				// Follows the same branches as toggleToOn and toggleToOff, but updateSwitchUi sets
				// the texts afterwards. When SdkInit.initSdk fails, the flag stays unchanged and
				// the current mode is applied again.
				if (!SdkInit.initSdk(activityContext)) {
					Navigator.startActivity(activityContext, BuildTeamActivity.class);
				} else if (isSellerModeOn) {
					isSellerModeOn = false;
					PrefsHelper.getInstance(activityContext);
					PrefsHelper.put(PrefsHelper.getInstance(activityContext).getString(SessionUtils.loginNumKey), isSellerModeOn);
					SessionUtils.setLoginNum(activityContext, PrefsHelper.getInstance(activityContext).getString(SessionUtils.channelNameKey));
				} else {
					isSellerModeOn = true;
					SessionUtils.hasGround = false;
					PrefsHelper.getInstance(activityContext);
					PrefsHelper.put(PrefsHelper.getInstance(activityContext).getString(SessionUtils.loginNumKey), isSellerModeOn);
					SessionUtils.setLoginNum(activityContext, PrefsHelper.getInstance(activityContext).getString(SessionUtils.switchGroupOrCompanyKey));
				}
				switchView.setState(isSellerModeOn);
				updateSwitchUi();
				break;
			case R.id.main_user_change:
				Bundle bundle1 = new Bundle();
				PrefsHelper.getInstance(activityContext);
				// Falls back to an empty id when requestSellerInfo has not yet stored a default
				// group.
				String defaultGroupId = PrefsHelper.getString(SessionUtils.defaultGroupKey, "");
				bundle1.putString(SessionUtils.defaultGroupKey, defaultGroupId);
				Navigator.startActivityWithExtras(activityContext, AdminListAct.class, bundle1);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Every call ends in requestSellerInfo, so each use, including each onResume through initData,
	 * makes a network request.
	 */
	private void updateSwitchUi() {
		if (isSellerModeOn) {
			// When the SDK cannot be initialised, the flag drops to false without applying the off
			// views here. The request that follows then refreshes through refreshSellerView's
			// personal branch.
			if (!SdkInit.initSdk(activityContext)) {
				Navigator.startActivity(activityContext, BuildTeamActivity.class);
				isSellerModeOn = false;
			} else {
				switchImage.setImageResource(R.mipmap.switch_orange);

				switchTypeText.setText("关闭企业模式");
				switchBodyText.setText(getString(R.string.close_switch));
				showLayout.setVisibility(View.VISIBLE);
			}

		} else {
			switchImage.setImageResource(R.mipmap.switch_close);

			switchTypeText.setText("开启企业模式");
			switchBodyText.setText(getString(R.string.open_switch));
			showLayout.setVisibility(View.GONE);
		}
		requestSellerInfo();
	}

	/**
	 * The group id compared here comes from the preference saved under
	 * OrderReceiver.removeDefaultGroupKey.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGroupRemoved(NameHolder name) {
		// 默认公司或者团队
		String defaultGroup = PrefsHelper.getInstance(activityContext).getString(OrderReceiver.removeDefaultGroupKey);
		// 设置默认的店铺和选中的店铺不同
		if (!defaultGroup.equals(PrefsHelper.getInstance(activityContext).getString(SessionUtils.defaultGroupKey))) {
			// 获取默认的团队或者公司的ID保存
			PrefsHelper.getInstance(activityContext);
			// When the ids differ, that id becomes the switch target, and the screen drops to
			// personal mode with the same writes as the switch image's off path before
			// updateSwitchUi refreshes it.
			PrefsHelper.put(SessionUtils.switchGroupOrCompanyKey, defaultGroup);
			isSellerModeOn = false;
			PrefsHelper.getInstance(activityContext);
			PrefsHelper.put(PrefsHelper.getInstance(activityContext).getString(SessionUtils.loginNumKey), isSellerModeOn);
			SessionUtils.setLoginNum(activityContext, PrefsHelper.getInstance(activityContext).getString(SessionUtils.channelNameKey));
			updateSwitchUi();
		} else {
			// When the ids match, ActivityStack.finishAboveActivity is called for AdminListAct and
			// the mode does not change.
			ActivityStack.getInstance().finishAboveActivity(AdminListAct.class, false);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void inviteGroup(TextHolder notifyMsg) {
		// The invite is posted only when SdkInit.initSdk returns false.
		if (!SdkInit.initSdk(activityContext)) {
			postInvite(notifyMsg.getText());
		}
	}

	/**
	 * 邀请加入默认团队或者公司
	 *
	 * @param value 团队的id
	 */
	private void postInvite(String value) {
		// Posts the user's map from User.getMap to the default-group URL built from the given id.
		HttpHelper.post(ApiUrls.getGroupDefaultUrl(value), User.getMap(activityContext), new ResultCallback<Object>(activityContext) {
			@Override public void onSuccess(Object o) {
				handleInviteResult((String)o);
			}

			public void handleInviteResult(String response) {
				super.onSuccess(response);
				// A successful invite fetches the seller info again, so the new default group is
				// saved and shown.
				requestSellerInfo();
			}

			@Override public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}
}

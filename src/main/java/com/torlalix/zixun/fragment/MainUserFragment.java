/*
 * Shows the signed-in user's profile page, with nickname, avatar and group name, lets the user
 * turn an enterprise mode on or off, and sends taps on its rows to other activities. onCreate
 * inflates the layout once, registers the fragment on HermesEventBus and wires the views; one
 * click listener dispatches on view id, and the SwitchView calls toggleToOn and toggleToOff. The
 * enterpriseMode field is shared by the click, event and network paths. Each mode change saves the
 * flag through PrefsHelper, then updateSwitchUi or fetchStatus refetches user info. fetchStatus
 * stores the default group and auth status, and only after that does it call refreshUserInfo,
 * which reads that stored group name in enterprise mode.
 */
package com.torlalix.zixun.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.torlalix.zixun.activity.ModifyPersonActivity;
import com.torlalix.zixun.activity.NurseryManActivity;
import com.torlalix.zixun.activity.MainSellActivity;
import com.torlalix.zixun.activity.seting.SettingDataActivity;
import com.torlalix.zixun.bean.TACMsg;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.receiver.OrderReceiver;
import com.torlalix.zixun.sunysan.activity.AdminListAct;
import com.torlalix.zixun.sunysan.event.NameHolder;
import com.torlalix.zixun.sunysan.event.ReplyEvent;
import com.torlalix.zixun.sunysan.event.TextHolder;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.util.AppExitState;
import com.torlalix.zixun.sunysan.util.PrefsHelper;
import com.torlalix.zixun.sunysan.util.SdkInit;
import com.torlalix.zixun.sunysan.view.SwitchView;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.CircleImageView;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class MainUserFragment extends BaseFragment implements SwitchView.OnStateChangedListener {

    /**
     * Inflated once in onCreate and kept for the fragment's life; createContentView returns this
     * same instance, and every findViewById in initViews goes through it.
     */
    private View rootView;

    private ImageView userAvatar;
    private TextView becomeSellText;
    private TextView sellModeText;
    private TextView switchTypeText;
    private TextView switchBodyText;
    private ImageView miaopuIcon;
    private ImageView buySwitchIcon;
    private TextView nameText;
    private CircleImageView mapImage;

    private SwitchView switchView;
    /**
     * ARGB colors passed to switchView.setBackColor in initViews: opaque green track, white thumb
     * and light grey border.
     */
    private int backColor = 0xff64ae54;
    private int thumbColor = 0xffffffff;
    private int borderColor = 0xffcccccc;

    private TextView groupNameText;
    private LinearLayout nameLayout;
    private LinearLayout showLayout;
    /**
     * Starts from SessionUtils.isLoggedIn in initViews. It is later changed by the switch
     * callbacks, the icon tap, group-removal events and a failed SDK init in updateSwitchUi.
     * refreshUserInfo, loadGroundData, fetchStatus and updateSwitchUi all branch on it.
     */
    private boolean enterpriseMode;
    private Context activityContext;
    private Handler handler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods get events for
        // the fragment's whole life, even while its view is not shown.
        HermesEventBus.getDefault().register(this);
        activityContext = getActivity();
        // The null check keeps an already inflated view if onCreate runs again on this instance,
        // so the fields are re-bound to the same views.
        if (rootView == null) {
            rootView = View.inflate(activityContext, R.layout.main_user_layout_new1, null);
        }
        // Must come after inflation, because every lookup in initViews reads rootView.
        initViews();
    }

    private void initViews() {
        userAvatar = (ImageView) rootView.findViewById(R.id.user_userPic);
        becomeSellText = (TextView) rootView.findViewById(R.id.main_user_becomeSell);
        sellModeText = (TextView) rootView.findViewById(R.id.user_sell_mode);
        switchTypeText = (TextView) rootView.findViewById(R.id.switch_type);
        switchBodyText = (TextView) rootView.findViewById(R.id.switch_body);
        miaopuIcon = (ImageView) rootView.findViewById(R.id.main_user_miaopu_icon);
        buySwitchIcon = (ImageView) rootView.findViewById(R.id.my_buy_switch);
        switchView = (SwitchView) rootView.findViewById(R.id.my_buy_switch_btn);
        nameText = (TextView) rootView.findViewById(R.id.main_user_name);
        mapImage = (CircleImageView) rootView.findViewById(R.id.main_user_map);
        groupNameText = (TextView) rootView.findViewById(R.id.group_or_company_name);
        nameLayout = (LinearLayout) rootView.findViewById(R.id.main_name_lay);
        showLayout = (LinearLayout) rootView.findViewById(R.id.layout_show);

        TextView settingView = (TextView) rootView.findViewById(R.id.main_user_setting);

        RelativeLayout modifyNameLayout = (RelativeLayout) rootView.findViewById(R.id.user_layout_new_modify_name);
        RelativeLayout transformLayout = (RelativeLayout) rootView.findViewById(R.id.main_user_transform);
        LinearLayout changeLayout = (LinearLayout) rootView.findViewById(R.id.main_user_change);
        RelativeLayout favorLayout = (RelativeLayout) rootView.findViewById(R.id.main_user_favor_rel);
        RelativeLayout sellUpdateLayout = (RelativeLayout) rootView.findViewById(R.id.main_sell_update_layout);


        switchView.setBackColor(backColor, thumbColor, borderColor);
        switchView.setOnStateChangedListener(this);

        // Sets the switch to match the starting mode. The icon, the texts and the panel are
        // brought into line later by updateSwitchUi, which runs on every onResume.
        enterpriseMode = SessionUtils.isLoggedIn(activityContext);
        switchView.setState(enterpriseMode);

        // All clickable views share one listener, which picks its action from the view id.
        sellModeText.setOnClickListener(clickListener);
        becomeSellText.setOnClickListener(clickListener);

        settingView.setOnClickListener(clickListener);

        modifyNameLayout.setOnClickListener(clickListener);
        transformLayout.setOnClickListener(clickListener);
        changeLayout.setOnClickListener(clickListener);
        favorLayout.setOnClickListener(clickListener);
        sellUpdateLayout.setOnClickListener(clickListener);
        buySwitchIcon.setOnClickListener(clickListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Without it the bus would keep delivering
        // events to a destroyed fragment.
        HermesEventBus.getDefault().unregister(this);
    }

    @Override
    public View createContentView() {
        return rootView;
    }

    @Override
    protected void initData() {
    }

    /**
     * Takes the nickname and avatar URL from the cached User. The group line depends on the mode:
     * in enterprise mode it shows the name fetchStatus stored under defaultGroupNameKey, and
     * otherwise the name parsed from the user's private_group JSON.
     */
    private void refreshUserInfo() {
        User user = User.getUser(activityContext);
        nameText.setText(user.getNickname());
        if (enterpriseMode) {
            PrefsHelper prefsHelper = PrefsHelper.getInstance(activityContext);
            String groupName = prefsHelper.getString(SessionUtils.defaultGroupNameKey);
            groupNameText.setText(groupName);
        } else {
            TACMsg publishGroup = new TACMsg(JsonUtil.parseObject(user.getPrivate_group()));
            groupNameText.setText(publishGroup.name);
            final String objectId = publishGroup.objectId;
        }
        UIUtils.loadUrl(activityContext, user.getUrl(), mapImage);
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancel, are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 300 is the request code used when NurseryManActivity is opened from the becomeSell row.
        // When that activity returns OK, the name, group and avatar are reloaded.
        if (requestCode == 300) {
            refreshUserInfo();
        }
    }


    /**
     * Ids without a case do nothing. The switch-icon case always ends by syncing the switch and
     * the UI, whatever branch it takes.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle bundle;
            switch (view.getId()) {
                case R.id.user_layout_new_modify_name:
                    bundle = new Bundle();
                    // ModifyPersonActivity receives the extra "key" with the value "user".
                    bundle.putString("key", "user");
                    Navigator.startActivityWithExtras(activityContext, ModifyPersonActivity.class, bundle);
                    break;
                case R.id.main_user_setting:
                    Navigator.startActivity(activityContext, SettingDataActivity.class);
                    break;
                case R.id.main_sell_update_layout:
                    AppExitState appUpdate = new AppExitState(context, true);
                    appUpdate.check();
                    break;

                case R.id.user_sell_mode:
                    // The "0" is only used as the path id outside enterprise mode; in enterprise
                    // mode loadGroundData replaces it with the stored default group id.
                    loadGroundData("0");
                    break;

                case R.id.main_user_becomeSell:
                    bundle = new Bundle();
                    bundle.putString("orderAddrss", "成为苗圃主");
                    // Started for result with request code 300, so onActivityResult refreshes the
                    // profile when this activity returns RESULT_OK.
                    Navigator.startFragmentActivityForResult(MainUserFragment.this, NurseryManActivity.class, bundle, 300);
                    break;
                case R.id.main_user_transform:
                    // Opens BuildTeamActivity only when SdkInit.initSdk returns false; when it
                    // returns true, this tap does nothing more.
                    if (!SdkInit.initSdk(activityContext)) {
                        Navigator.startActivity(activityContext, BuildTeamActivity.class);
                    }
                    break;
                case R.id.main_user_change:
                    PrefsHelper prefsHelper = PrefsHelper.getInstance(activityContext);
                    // Passes the stored default group id, or "" when none is stored, to
                    // AdminListAct under the same key name.
                    String group = prefsHelper.getString(SessionUtils.defaultGroupKey, "");
                    bundle = new Bundle();
                    bundle.putString(SessionUtils.defaultGroupKey, group);
                    Navigator.startActivityWithExtras(activityContext, AdminListAct.class, bundle);
                    break;
                case R.id.main_user_favor_rel:
                    Navigator.startActivity(activityContext, AllFavorActivity.class);
                    break;
                case R.id.my_buy_switch:
                    // When SDK init fails, BuildTeamActivity opens and the mode stays as it is.
                    // Otherwise the mode flips and the new flag is saved under the key name stored
                    // at loginNumKey. The login num is then set from channelNameKey when leaving
                    // enterprise mode, or from defaultChannelNameKey when entering it.
                    if (!SdkInit.initSdk(activityContext)) {
                        Navigator.startActivity(activityContext, BuildTeamActivity.class);
                    } else {
                        if (enterpriseMode) {
                            enterpriseMode = false;
                            prefsHelper = PrefsHelper.getInstance(activityContext);
                            prefsHelper.putBoolean(PrefsHelper.getInstance(activityContext).getString(SessionUtils.loginNumKey), enterpriseMode);
                            SessionUtils.setLoginNum(activityContext, prefsHelper.getString(SessionUtils.channelNameKey));
                        } else {
                            enterpriseMode = true;
                            prefsHelper = PrefsHelper.getInstance(activityContext);
                            prefsHelper.putBoolean(PrefsHelper.getInstance(activityContext).getString(SessionUtils.loginNumKey), enterpriseMode);
                            SessionUtils.setLoginNum(activityContext, prefsHelper.getString(SessionUtils.defaultChannelNameKey));
                        }
                    }
                    // Reached on every branch, including a failed SDK init, so the switch and
                    // texts always match enterpriseMode afterwards. updateSwitchUi also starts a
                    // fetchStatus request.
                    switchView.setState(enterpriseMode);
                    updateSwitchUi();
                    break;
            }
        }
    };

    /**
     * Fetches the grounds of a group and, when the response passes checkError, hands the
     * results.data array to enterSellerHome.
     */
    private void loadGroundData(String groupId) {
        String id = groupId;
        if (enterpriseMode) {
            id = PrefsHelper.getInstance(context).getString(SessionUtils.defaultGroupKey);
        }
        // Outside enterprise mode the path id is the given groupId, e.g.
        // ".../0/ground?sessiontoken=...&page=1&limit=100"; in enterprise mode it is the stored
        // default group id. Only the first 100 grounds are fetched.
        String url = ApiUrls.getGroupUrl() + "/" + id + "/ground?sessiontoken=" + User.getUser(context).getSessiontoken() + "&page=1&limit=100";
        HttpHelper.get(url, null, new ResultCallback<String>(context) {

            @Override
            public void onSuccess(String result) {
                parseResponse(result);
            }

            public void parseResponse(String result) {
                JSONObject object = JsonUtil.parseObject(result);
                // A response rejected by checkError ends here: nothing is stored and no activity
                // is opened.
                if (checkError(object)) {
                    JSONObject results = JsonUtil.getObject(object, "results");
                    JSONArray objects = JsonUtil.getArray(results, "data");
                    enterSellerHome(objects);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // After the base handling, a network error only shows a toast, and the user stays
                // on this screen.
                ToastUtils.showNetworkError(activityContext);
            }
        });
    }

    /**
     * Switches the app to the seller side. It sets the order receiver's current user id to
     * "system", turns on the sell-login flag and stores the ground array as JSON text. It then
     * opens MainSellActivity with typeBuyer true using startActivityClearTop, and finishes the
     * host activity so Back does not return here.
     */
    private void enterSellerHome(JSONArray array) {
        OrderReceiver.setCurrentUserId("system");
        UserPrefs.setSellLogin(activityContext, true);
        UserPrefs.setFactory(array.toString(), activityContext);

        Bundle bundle = new Bundle();
        bundle.putBoolean("typeBuyer", true);
        Navigator.startActivityClearTop(activityContext, MainSellActivity.class, bundle);
        getActivity().finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-syncs the switch UI, and through updateSwitchUi it also refetches user
        // status from the server.
        updateSwitchUi();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOnReply(ReplyEvent replyEvent) {
        initData();
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupRemoved(NameHolder nameHolder) {
        PrefsHelper prefsHelper = PrefsHelper.getInstance(activityContext);
        String key = prefsHelper.getString(OrderReceiver.removeDefaultGroupKey);
        String currentKey = PrefsHelper.getInstance(activityContext).getString(SessionUtils.defaultGroupKey);
        if (!key.equals(currentKey)) {
            PrefsHelper.getInstance(activityContext);
            PrefsHelper.putString(SessionUtils.defaultChannelNameKey, key);
            enterpriseMode = false;
            prefsHelper = PrefsHelper.getInstance(activityContext);
            prefsHelper.putBoolean(PrefsHelper.getInstance(activityContext).getString(SessionUtils.loginNumKey), enterpriseMode);
            SessionUtils.setLoginNum(activityContext, prefsHelper.getString(SessionUtils.channelNameKey));
            updateSwitchUi();
        } else {
            ActivityStack.getInstance().finishAboveActivity(AdminListAct.class, false);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void inviteGroup(TextHolder textHolder) {
        if (!SdkInit.initSdk(activityContext)) {
            joinGroup(textHolder.getText());
        }
    }

    /**
     * Gets user info with the User.getMap parameters. On success it stores the auth status text,
     * the default group id, a has-default-group flag and the group name. It then updates the sell
     * views and calls refreshUserInfo. Errors only go to the base callback, which leaves the prefs
     * and views as they were.
     */
    private void fetchStatus() {
        Map<String, Object> params = User.getMap(activityContext);
        HttpHelper.get(ApiUrls.getUserInfoUrl(), params, new ResultCallback<String>(activityContext) {
            @Override
            public void onSuccess(String result) {
                parseResponse(result);
            }

            public void parseResponse(String result) {
                super.onSuccess(result);
                JSONObject object = JsonUtil.parseObject(result);
                if (checkError(object)) {
                    JSONObject results = JsonUtil.getObject(object, "results");
                    try {
                        // A missing field or a wrong type throws JSONException before any prefs
                        // write. The catch then only prints the trace, so nothing is stored and
                        // the views stay unchanged.
                        int status = results.getInt("status");
                        // A JSON null default_group becomes "". For example, null gives "", so
                        // isDefaultGroup is false, while "abc" makes it true.
                        String defaultGroup = results.get("default_group") == JSONObject.NULL ? "" : results.getString("default_group");
                        String defaultGroupName = results.getString("default_group_name");
                        int defaultGroupGroundCount = results.getInt("default_group_ground_count");
                        boolean isDefaultGroup = !TextUtils.isEmpty(defaultGroup);
                        String strStatus = "";
                        // Maps the status code to a stored text: 0, 1, 2 and -1 each pick their
                        // own SessionUtils text. Any other code, for example 5, stores "".
                        if (status == 0) {
                            strStatus = SessionUtils.authStatusText1;
                        } else if (status == 1) {
                            strStatus = SessionUtils.authStatusText2;
                        } else if (status == 2) {
                            strStatus = SessionUtils.authStatusText3;
                        } else if (status == -1) {
                            strStatus = SessionUtils.authStatusText4;
                        }
                        PrefsHelper prefsHelper = PrefsHelper.getInstance(activityContext);
                        prefsHelper.putString(SessionUtils.authStatusKey, strStatus);
                        prefsHelper = PrefsHelper.getInstance(activityContext);
                        prefsHelper.putString(SessionUtils.defaultGroupKey, defaultGroup);
                        prefsHelper = PrefsHelper.getInstance(activityContext);
                        prefsHelper.putBoolean(SessionUtils.defaultGroupOrCompanyKey, isDefaultGroup);
                        prefsHelper = PrefsHelper.getInstance(activityContext);
                        prefsHelper.putString(SessionUtils.defaultGroupNameKey, defaultGroupName);

                        // Outside enterprise mode the views change only when master is 1;
                        // otherwise they keep their current visibility. In enterprise mode both
                        // branches show the same views and differ only in SessionUtils.hasGround,
                        // which is false when the default group has 0 grounds.
                        if (!enterpriseMode) {
                            User user = User.getUser(activityContext);
                            if (user.getMaster() == 1) {
                                SessionUtils.hasGround = true;
                                sellModeText.setVisibility(View.VISIBLE);
                                becomeSellText.setVisibility(View.GONE);
                                miaopuIcon.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (defaultGroupGroundCount == 0) {
                                SessionUtils.hasGround = false;
                                sellModeText.setVisibility(View.VISIBLE);
                                becomeSellText.setVisibility(View.GONE);
                                miaopuIcon.setVisibility(View.VISIBLE);
                            } else {
                                SessionUtils.hasGround = true;
                                sellModeText.setVisibility(View.VISIBLE);
                                becomeSellText.setVisibility(View.GONE);
                                miaopuIcon.setVisibility(View.VISIBLE);
                            }
                        }
                        // Runs after defaultGroupNameKey is saved, so in enterprise mode the group
                        // line shows the name just fetched.
                        refreshUserInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }


    @Override
    public void toggleToOn() {
        if (!SdkInit.initSdk(activityContext)) {
            Navigator.startActivity(activityContext, BuildTeamActivity.class);
        } else {
            enterpriseMode = true;
            showLayout.setVisibility(View.VISIBLE);
            switchTypeText.setText("关闭企业模式");
            switchBodyText.setText(getString(R.string.close_switch));
            PrefsHelper prefsHelper = PrefsHelper.getInstance(activityContext);
            prefsHelper.putBoolean(PrefsHelper.getInstance(activityContext).getString(SessionUtils.loginNumKey), enterpriseMode);
            SessionUtils.setLoginNum(activityContext, prefsHelper.getString(SessionUtils.defaultChannelNameKey));
            switchView.setState(enterpriseMode);
            fetchStatus();
        }
    }

    @Override
    public void toggleToOff() {
        enterpriseMode = false;
        showLayout.setVisibility(View.GONE);
        switchTypeText.setText("开启企业模式");
        switchBodyText.setText(getString(R.string.open_switch));
        PrefsHelper prefsHelper = PrefsHelper.getInstance(activityContext);
        prefsHelper.putBoolean(PrefsHelper.getInstance(activityContext).getString(SessionUtils.loginNumKey), enterpriseMode);
        SessionUtils.setLoginNum(activityContext, prefsHelper.getString(SessionUtils.channelNameKey));
        switchView.setState(enterpriseMode);
        fetchStatus();
    }

    /**
     * Makes the icon, the texts and the panel match enterpriseMode, then calls fetchStatus on
     * every path, so each call, including each onResume, sends one user-info request.
     */
    private void updateSwitchUi() {
        if (enterpriseMode) {
            // In enterprise mode a failed SDK init opens BuildTeamActivity once and leaves
            // enterprise mode, so the next onResume does not open it again.
            if (!SdkInit.initSdk(activityContext)) {
                Navigator.startActivity(activityContext, BuildTeamActivity.class);
                enterpriseMode = false;
            } else {
                buySwitchIcon.setImageResource(R.mipmap.switch_green);
                switchTypeText.setText("关闭企业模式");
                switchBodyText.setText(getString(R.string.close_switch));
                showLayout.setVisibility(View.VISIBLE);
            }
        } else {
            buySwitchIcon.setImageResource(R.mipmap.switch_close);
            switchTypeText.setText("开启企业模式");
            switchBodyText.setText(getString(R.string.open_switch));
            showLayout.setVisibility(View.GONE);
        }
        fetchStatus();
    }

    /**
     * Posts to the group-default URL for keyId with the user's parameters. On success it refetches
     * status, so the stored default group and the views pick up the new group. Errors go only to
     * the base callback.
     */
    private void joinGroup(String keyId) {
        String url = ApiUrls.getGroupDefaultUrl(keyId);
        Map<String, Object> params = User.getMap(activityContext);
        HttpHelper.post(url, params, new ResultCallback<String>(activityContext) {
            @Override
            public void onSuccess(String result) {
                parseResponse(result);
            }

            public void parseResponse(String result) {
                super.onSuccess(result);
                fetchStatus();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

}

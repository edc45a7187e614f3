/*
 * Drives a user profile screen that switches between a personal mode and a group mode, tracked in
 * sellLogin and mirrored by a SwitchView. onCreate registers with EventBus, inflates the layout
 * once and wires the click handlers. Each onResume fetches the user status from the server, stores
 * the auth status and the default group id and name in PrefsHelper, adjusts which entries are
 * visible, then calls refreshUserInfo to show the name, group name and avatar. Tapping the
 * sell-mode entry loads the group's grounds, saves them, opens MainSellActivity and closes the
 * host activity. A ReplyEvent, or an OK result from request 300, refreshes the displayed user
 * info.
 */
package com.torlalix.zixun.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.AllFavorActivity;
import com.torlalix.zixun.activity.BuildTeamActivity;
import com.torlalix.zixun.activity.GlanceActivity;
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
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.receiver.OrderReceiver;
import com.torlalix.zixun.sunysan.activity.AdminListAct;
import com.torlalix.zixun.sunysan.event.ReplyEvent;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.util.AppExitState;
import com.torlalix.zixun.sunysan.util.CacheUtils;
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

/**
 * Acts as its own switch listener, so toggling the switch lands in toggleToOn or toggleToOff, and
 * both of those update sellLogin and reload the status.
 */
public class MainUserFragmentOld extends BaseFragment implements SwitchView.OnStateChangedListener {
    private View rootView;
    private TextView becomeSellText, sellModeText, nameText,groupNameText;
    private ImageView userPicImage,miaopuIcon;
    private CircleImageView mapImage;
    private SwitchView sellSwitch;
    private LinearLayout nameLayout;

    /**
     * True means group mode. It starts from the stored session in bindViews and afterwards changes
     * only in the toggle callbacks; the click handlers, requestGround, refreshUserInfo and
     * loadUserStatus all branch on it.
     */
    private boolean sellLogin;
    private Context viewContext;

    /**
     * Colours are ARGB hex ints with full alpha, handed to SwitchView.setBackColor in bindViews.
     */
    private int onColor =  0xff64ae54;//开启的颜色
    private int thumbColor = Color.WHITE;//滑块的颜色
    private int offColor = 0xffcccccc;//关闭的颜色
    private Handler handler = new Handler();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps ReplyEvent delivery alive for the
        // fragment's whole life, including while its view is not on screen.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // Inflated with a null parent, once per fragment instance; createContentView hands back
        // this same view, so onCreate must run before it.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.main_user_layout_new, null);
        viewContext = rootView.getContext();
        bindViews();
    }

    private void bindViews() {
        userPicImage = (ImageView) rootView.findViewById(R.id.user_userPic);
        becomeSellText = (TextView) rootView.findViewById(R.id.main_user_becomeSell);
        sellModeText = (TextView) rootView.findViewById(R.id.user_sell_mode);
        miaopuIcon= (ImageView) rootView.findViewById(R.id.main_user_miaopu_icon);
        sellSwitch= (SwitchView) rootView.findViewById(R.id.my_buy_switch_btn);
        nameText= (TextView) rootView.findViewById(R.id.main_user_name);
        mapImage= (CircleImageView) rootView.findViewById(R.id.main_user_map);
        groupNameText= (TextView) rootView.findViewById(R.id.group_or_company_name);
        nameLayout= (LinearLayout) rootView.findViewById(R.id.main_name_lay);
        TextView settingText = (TextView) rootView.findViewById(R.id.main_user_setting);
        RelativeLayout modifyName = (RelativeLayout) rootView.findViewById(R.id.user_layout_new_modify_name);
        RelativeLayout transform = (RelativeLayout) rootView.findViewById(R.id.main_user_transform);
        RelativeLayout favorRel = (RelativeLayout) rootView.findViewById(R.id.main_user_favor_rel);
        RelativeLayout updateRel = (RelativeLayout) rootView.findViewById(R.id.main_sell_update_layout);
        sellSwitch.setBackColor(onColor,thumbColor,offColor);
        sellSwitch.setOnStateChangedListener(this);

        // The switch is set from the stored session each time the fragment is created, so it
        // matches the mode left active last time.
        sellLogin= SessionUtils.isLoggedIn(viewContext);
        sellSwitch.setState(sellLogin);
        
        sellModeText.setOnClickListener(clickListener);
        becomeSellText.setOnClickListener(clickListener);
        settingText.setOnClickListener(clickListener);
        modifyName.setOnClickListener(clickListener);
        transform.setOnClickListener(clickListener);
        favorRel.setOnClickListener(clickListener);

        updateRel.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_sell_update_layout:
                    AppExitState state = new AppExitState(context, true);
                    state.check();
                    break;
                case R.id.user_sell_mode:
                    // "0" is used only in personal mode, because requestGround swaps in the stored
                    // default group id when sellLogin is true. The cache is cleared right after
                    // the asynchronous request is started, before its response arrives.
                    requestGround("0");
                    CacheUtils.clearCache(getActivity());

                    break;
                case R.id.main_user_setting:
                    Navigator.startActivity(viewContext, SettingDataActivity.class);
                    break;
                case R.id.main_user_becomeSell:
                    Bundle bundle=new Bundle();
                    bundle.putString("orderAddrss","成为苗圃主");
                    // Request code 300 is the one onActivityResult checks before refreshing the
                    // user info.
                    Navigator.startFragmentActivityForResult(MainUserFragmentOld.this, NurseryManActivity.class,bundle, 300);

                    break;
                case R.id.user_layout_new_modify_name:
                    Bundle bundle1=new Bundle();
                    bundle1.putString("key","user");
                    Navigator.startActivityWithExtras(viewContext, ModifyPersonActivity.class,bundle1);
                    break;
                case R.id.main_user_favor_rel:
                    Navigator.startActivity(viewContext, AllFavorActivity.class);
                    break;
                case R.id.main_user_transform:
                    // If SdkInit.initSdk returns false, the team-building screen opens. Otherwise
                    // AdminListAct opens with the stored default group id, and only in group mode;
                    // in personal mode the tap has no effect.
                    if (!SdkInit.initSdk(viewContext)) {
                        Navigator.startActivity(viewContext, BuildTeamActivity.class);
                    } else {
                        if (sellLogin) {
                            // Each static PrefsHelper read or write in this file is preceded by a
                            // getInstance call with the current context, and this follows the same
                            // pattern.
                            PrefsHelper.getInstance(viewContext);
                            String defaultGroupId = PrefsHelper.getString(SessionUtils.defaultGroupKey, "");
                            Bundle bundle2 = new Bundle();
                            bundle2.putString(SessionUtils.defaultGroupKey, defaultGroupId);
                            Navigator.startActivityWithExtras(viewContext, AdminListAct.class, bundle2);
                        }

                    }

                    break;

                default:
                    break;
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public View createContentView() {


        return rootView;
    }

    @Override
    protected void initData() {
    }

    /**
     * In group mode this shows the group name that loadUserStatus stored. Otherwise it parses the
     * user's private_group JSON into a TACMsg, shows its name and stores its objectId under
     * privateGroupKey. The avatar is loaded from the user's URL in both modes.
     */
    private void refreshUserInfo() {
        User user = User.getUser(viewContext);
        nameText.setText(user.getNickname());

        if(sellLogin){
            String defaultGroupName = PrefsHelper.getInstance(viewContext).get(SessionUtils.defaultGroupNameKey);
            groupNameText.setText(defaultGroupName);
        }else{
            TACMsg tacMsg = new TACMsg(JsonUtil.parseObject(user.getPrivate_group()));
            groupNameText.setText(tacMsg.name);
            String groupId = tacMsg.objectId;
            PrefsHelper.getInstance(viewContext);
            PrefsHelper.putString(SessionUtils.privateGroupKey, groupId);
        }

        UIUtils.loadUrl(viewContext, user.getUrl(), mapImage);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 300 triggers a refresh; every other result is ignored.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 300:
                    refreshUserInfo();
                    break;
            }

        }
    }
    /**
     * Builds the ground list URL. For group id "abc" it becomes the group base URL followed by
     * "/abc/ground?sessiontoken=" plus the session token and "&page=1&limit=100", so only the
     * first 100 entries are fetched.
     */
    private void requestGround(String group_id) {
        if(sellLogin){
            group_id = PrefsHelper.getInstance(context).get(SessionUtils.defaultGroupKey);
        }

        String url = ApiUrls.getGroupUrl() + "/" + group_id + "/ground?sessiontoken="
                + User.getUser(context).getSessiontoken() + "&page=1&limit=100";
        HttpHelper.get(url, null, new ResultCallback<String>(context) {

            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                // A network failure shows a toast. A response that fails checkError does nothing.
                ToastUtils.showNetworkError(viewContext);
            }

            public void handleResponse(String response) {
                JSONObject json = JsonUtil.parseObject(response);
                if (checkError(json)) {
                    JSONObject jsonResults = JsonUtil.getObject(json, "results");
                    // The "data" array inside "results" is what gets saved and carried into sell
                    // mode.
                    JSONArray jsonData = JsonUtil.getArray(jsonResults, "data");
                    handleGroundData(jsonData);

                }
            }


        });
    }

    /**
     * The order matters: the current user id for OrderReceiver is set to "system", the ground
     * array is saved as a JSON string, MainSellActivity starts clear-top with typeBuyer true, the
     * sell-login flag is stored, and finally the host activity exits. The host must be a
     * GlanceActivity, or the cast throws ClassCastException.
     */
    private void handleGroundData(JSONArray json) {
        OrderReceiver.setCurrentUserId("system");
        String jsonStr = json.toString();
        UserPrefs.setFactory(jsonStr, viewContext);
        Bundle bundle = new Bundle();
        bundle.putBoolean("typeBuyer", true);
        Navigator.startActivityClearTop(viewContext, MainSellActivity.class, bundle);
        UserPrefs.setSellLogin(viewContext, true);

        ((GlanceActivity) getActivity()).exitApp();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Status is reloaded on every resume, so returning from the profile edit or settings
        // screens picks up server-side changes.
        loadUserStatus();
    }

    /**
     * MAIN thread mode lets this handler update views directly. initData is empty here, so the
     * effective work is refreshUserInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOnReply(ReplyEvent c) {
        initData();
        refreshUserInfo();
    }

    /**
     * Fetches the user's status with the parameters from User.getMap and writes the results into
     * PrefsHelper before the UI reads them back.
     */
    private void loadUserStatus() {
        Map<String, Object> params = User.getMap(viewContext);
        String url = ApiUrls.getUserInfoUrl();
        HttpHelper.get(url, params, new ResultCallback<String>(viewContext) {

            @Override
            public void onSuccess(String data) {
                handleStatus(data);
            }

            public void handleStatus(String data) {
                // The overriding onSuccess delegates straight here, so the base class's onSuccess
                // is reached only through this call.
                super.onSuccess(data);
                JSONObject json = JsonUtil.parseObject(data);
                if (checkError(json)) {
                    JSONObject results = JsonUtil.getObject(json, "results");
                    try {
                        // If any of the four keys is missing, the getter throws JSONException. In
                        // that case the catch skips all the stores below and the refreshUserInfo
                        // call.
                        int status = results.getInt("status");
                        String defaultGroup = results.getString("default_group");
                        String defaultGroupName = results.getString("default_group_name");
                        int groundCount = results.getInt("default_group_ground_count");

                        // An empty default_group string is stored as false, meaning the user
                        // belongs to no group or company.
                        boolean aGroupOrCompany = !TextUtils.isEmpty(defaultGroup);

                        // Status codes 0, 1, 2 and -1 map to the four auth texts in that order;
                        // any other code stores an empty string.
                        String authStatus = "";
                        if (status == 0) {
                            authStatus = SessionUtils.authStatusText1;
                        } else if (status == 1) {
                            authStatus = SessionUtils.authStatusText2;
                        } else if (status == 2) {
                            authStatus = SessionUtils.authStatusText3;
                        } else if (status == -1) {
                            authStatus = SessionUtils.authStatusText4;
                        }
                        // 保存本地数据 : 团队或公司认证状态
                        PrefsHelper.getInstance(viewContext);
                        PrefsHelper.putString(SessionUtils.authStatusKey, authStatus);
                        // 保存本地数据 : 团队或公司的groupId
                        PrefsHelper.getInstance(viewContext);
                        PrefsHelper.putString(SessionUtils.defaultGroupKey, defaultGroup);

                        PrefsHelper.getInstance(viewContext);
                        PrefsHelper.putBoolean(SessionUtils.defaultGroupOrCompanyKey, aGroupOrCompany);

                        PrefsHelper.getInstance(viewContext);
                        PrefsHelper.putString(SessionUtils.defaultGroupNameKey, defaultGroupName);
                        // In personal mode the visibility changes only when getMaster() is 1;
                        // otherwise the views keep their current visibility. In group mode both
                        // ground-count branches set the same visibility, so only
                        // SessionUtils.hasGround differs: false when the count is 0, true
                        // otherwise.
                        if (!sellLogin) {
                            User user = User.getUser(viewContext);
                            if (user.getMaster() == 1) {
                                SessionUtils.hasGround=true;
                                sellModeText.setVisibility(View.VISIBLE);
                                becomeSellText.setVisibility(View.GONE);
                                miaopuIcon.setVisibility(View.VISIBLE);
                            }

                        }else{

                            if (groundCount==0) {
                                SessionUtils.hasGround=false;

                                sellModeText.setVisibility(View.VISIBLE);
                                becomeSellText.setVisibility(View.GONE);
                                miaopuIcon.setVisibility(View.VISIBLE);

                            } else {
                                SessionUtils.hasGround=true;

                                sellModeText.setVisibility(View.VISIBLE);
                                becomeSellText.setVisibility(View.GONE);
                                miaopuIcon.setVisibility(View.VISIBLE);

                            }

                        }
                        // Runs after the prefs writes, so in group mode it reads the group name
                        // just stored.
                        refreshUserInfo();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }


            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Errors go only to the base callback; unlike requestGround, this shows no toast.
                super.onError(throwable, isOnCallback);
            }
        });
    }


    @Override
    public void toggleToOn() {
        if (!SdkInit.initSdk(viewContext)) {
            Navigator.startActivity(viewContext, BuildTeamActivity.class);
        } else {
            this.sellLogin = true;
            PrefsHelper.getInstance(viewContext);
            // The boolean is stored under the key whose name is read from loginNumKey, not under
            // loginNumKey itself.
            PrefsHelper.putBoolean(PrefsHelper.getInstance(viewContext).get(SessionUtils.loginNumKey), sellLogin);
            SessionUtils.setLoginNum(viewContext, PrefsHelper.getInstance(viewContext).get(SessionUtils.channelNameKey));
            sellSwitch.setState( sellLogin);
            loadUserStatus();
        }
    }

    @Override
    public void toggleToOff() {
        this.sellLogin = false;
        PrefsHelper.getInstance(viewContext);
        PrefsHelper.putBoolean(PrefsHelper.getInstance(viewContext).get(SessionUtils.loginNumKey), sellLogin);
        SessionUtils.setLoginNum(viewContext, PrefsHelper.getInstance(viewContext).get(SessionUtils.defaultChannelNameKey));
        sellSwitch.setState( sellLogin);
        loadUserStatus();
    }
}

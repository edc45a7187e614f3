/*
 * Seller profile screen that shows the user's name, avatar and current group, and offers rows that
 * open other screens or switch the app to buyer mode. The layout is inflated once in onCreate and
 * wired up there, and every onResume reruns initData. initData fetches user info, saves auth
 * status, default group and ground count to PrefsHelper, then updateUserInfo picks a group id and
 * loadGround fetches that group's grounds. The switchOn field is shared by these steps: the switch
 * callbacks flip it and reload, and it decides whether the default group or the private group is
 * loaded.
 */
package com.torlalix.zixun.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.AllFavorActivity;
import com.torlalix.zixun.activity.BuildTeamActivity;
import com.torlalix.zixun.activity.BuyerHomeActivity;
import com.torlalix.zixun.activity.MainSellActivity;
import com.torlalix.zixun.activity.ModifyPersonActivity;
import com.torlalix.zixun.activity.seting.SettingDataActivity;
import com.torlalix.zixun.bean.StringValue;
import com.torlalix.zixun.bean.TACMsg;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.receiver.OrderReceiver;
import com.torlalix.zixun.sunysan.activity.AdminListAct;
import com.torlalix.zixun.sunysan.event.UpdateState;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.util.AppExitState;
import com.torlalix.zixun.sunysan.util.CacheUtils;
import com.torlalix.zixun.sunysan.util.PrefsHelper;
import com.torlalix.zixun.sunysan.util.SdkInit;
import com.torlalix.zixun.sunysan.view.SwitchView;
import com.torlalix.zixun.utils.UIUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainSellerFragmentOld extends BaseFragment implements SwitchView.OnStateChangedListener {

    private TextView nameText;
    private ImageView headImage;
    private RelativeLayout mainSellLayout, inviteLayout, transformLayout, helpLayout, issueLayout;
    private TextView modeText, groupNameText;
    private SwitchView buySwitch;
    private View rootView;
    private Handler handler = new Handler();
    /**
     * Starts from SessionUtils.isLoggedIn in initViews and is flipped only by toggleToOn and
     * toggleToOff. It picks the group that updateUserInfo loads and gates the AdminListAct
     * navigation.
     */
    private boolean switchOn;
    /**
     * Colours passed to the switch's setBackColor in initViews, in the order that call takes them.
     */
    private int accentColor = 0xFFC96832;
    private int thumbColor = 0xFFFFFFFF;
    private int trackColor = 0xFFCCCCCC;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in createContentView, so initViews can find its children before
        // any content view is requested, and the same view is returned each time.
        rootView = View.inflate(getActivity(), R.layout.fragment_serller_person, null);
        initViews();
    }

    private void initViews() {
        nameText = (TextView) rootView.findViewById(R.id.main_user_name);
        headImage = (ImageView) rootView.findViewById(R.id.main_sell_head);
        mainSellLayout = (RelativeLayout) rootView.findViewById(R.id.main_sell_rel);
        inviteLayout = (RelativeLayout) rootView.findViewById(R.id.main_sell_invite);
        transformLayout = (RelativeLayout) rootView.findViewById(R.id.main_sell_transform);
        modeText = (TextView) rootView.findViewById(R.id.main_seller_mode);
        helpLayout = (RelativeLayout) rootView.findViewById(R.id.main_sell_help2);
        issueLayout = (RelativeLayout) rootView.findViewById(R.id.main_sell_issuse);
        buySwitch = (SwitchView) rootView.findViewById(R.id.my_buy_switch_btn);
        groupNameText = (TextView) rootView.findViewById(R.id.group_or_company_name);
        RelativeLayout changeMaijiLayout = (RelativeLayout) rootView.findViewById(R.id.change_maijia);
        RelativeLayout mainSellFavorLayout = (RelativeLayout) rootView.findViewById(R.id.main_sell_favor_rel);
        RelativeLayout mainSellUpdateLayout = (RelativeLayout) rootView.findViewById(R.id.main_sell_update_layout);

        buySwitch.setBackColor(accentColor, thumbColor, trackColor);
        buySwitch.setOnStateChangedListener(this);

        // The switch's first state comes from the session, not from the value that the toggles
        // write to prefs.
        switchOn = SessionUtils.isLoggedIn(context);
        buySwitch.setState(switchOn);

        mainSellLayout.setOnClickListener(clickListener);
        inviteLayout.setOnClickListener(clickListener);
        transformLayout.setOnClickListener(clickListener);
        changeMaijiLayout.setOnClickListener(clickListener);
        helpLayout.setOnClickListener(clickListener);
        issueLayout.setOnClickListener(clickListener);
        mainSellFavorLayout.setOnClickListener(clickListener);
        mainSellUpdateLayout.setOnClickListener(clickListener);

    }

    @Override
    public View createContentView() {
        return rootView;
    }

    @Override
    protected void initData() {
        User user = User.getUser(context);
        nameText.setText(user.getNickname());
        UIUtils.loadUrl(context, user.getUrl(), headImage);
        loadGroupInfo();
    }

    /**
     * Called from initData and from both toggles, so a mode change re-fetches the group data and
     * re-saves the prefs it derives.
     */
    private void loadGroupInfo() {
        Map<String, Object> map = User.getMap(context);
        HttpHelper.get(ApiUrls.getUserInfoUrl(), map, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                // Hands the response to the base callback first, and only then parses it.
                // loadGround's handler skips this step.
                super.onSuccess(response);
                JSONObject obj = JsonUtil.parseObject(response);
                if(checkError(obj)) {
                    JSONObject result = JsonUtil.getObject(obj, "results");
                    try {
                        // A missing status, name or count field throws JSONException, which is
                        // caught below, so none of the prefs in this block are written on that
                        // response.
                        int status = result.getInt("status");
                        // A JSON null default_group is stored as "", which makes
                        // hasDefaultGroupOrCompany false. For example, "default_group": null gives
                        // defaultGroup "" and the flag false.
                        String defaultGroup = result.get("default_group") == JSONObject.NULL ? "" : result.getString("default_group");
                        String defaultGroupName = result.getString("default_group_name");
                        int groundCount = result.getInt("default_group_ground_count");
                        boolean hasDefaultGroupOrCompany = !TextUtils.isEmpty(defaultGroup);
                        String authStatusText = "";
                        // Status values 0, 1, 2 and -1 map to the four SessionUtils texts. Any
                        // other value leaves authStatusText empty, and that empty string is still
                        // saved.
                        if (status == 0) {
                            authStatusText = SessionUtils.authStatusText1;
                        } else if (status == 1) {
                            authStatusText = SessionUtils.authStatusText2;
                        } else if (status == 2) {
                            authStatusText = SessionUtils.authStatusText3;
                        } else if (status == -1) {
                            authStatusText = SessionUtils.authStatusText4;
                        }

                        PrefsHelper.with(MainSellerFragmentOld.this.context).put(SessionUtils.authStatusKey, authStatusText);
                        PrefsHelper.with(MainSellerFragmentOld.this.context).put(SessionUtils.defaultGroupKey, defaultGroup);
                        PrefsHelper.with(MainSellerFragmentOld.this.context).put(SessionUtils.defaultGroupOrCompanyKey, hasDefaultGroupOrCompany);
                        PrefsHelper.with(MainSellerFragmentOld.this.context).put(SessionUtils.defaultGroupNameKey, defaultGroupName);

                        if (!switchOn && User.getUser(MainSellerFragmentOld.this.context).getMaster() == 1) {

                        }

                        PrefsHelper.with(MainSellerFragmentOld.this.context).put(SessionUtils.groundCountKey, groundCount);

                        // Runs after the prefs writes because, with the switch on, updateUserInfo
                        // reads the group name back from defaultGroupNameKey.
                        updateUserInfo(defaultGroup);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
                super.onError(t, isOnCallback);
            }
        });
    }

    /**
     * Every tap first clears all highlights. The favor, update and transform rows then set none,
     * so after those taps nothing stays highlighted.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            resetSelected();
            switch (view.getId()) {
                case R.id.main_sell_rel:
                    Bundle b = new Bundle();
                    b.putString("key", "seller");
                    Navigator.startActivityWithExtras(context, ModifyPersonActivity.class, b);
                    mainSellLayout.setSelected(true);
                    break;

                case R.id.main_sell_invite:
                    inviteLayout.setSelected(true);
                    break;

                case R.id.main_sell_transform:
                    // When SdkInit.initSdk returns false, BuildTeamActivity opens instead. When it
                    // succeeds, AdminListAct opens only if the switch is on, and otherwise the tap
                    // does nothing.
                    if (!SdkInit.initSdk(context)) Navigator.startActivity(context, BuildTeamActivity.class);
                    else {
                        if (switchOn) {
                            PrefsHelper.with(context);
                            // Reads the default group id saved by loadGroupInfo, falling back to
                            // "" when none has been stored yet.
                            String defaultGroupId = PrefsHelper.getString(SessionUtils.defaultGroupKey, "");
                            Bundle b4 = new Bundle();
                            b4.putString(SessionUtils.defaultGroupKey, defaultGroupId);
                            Navigator.startActivityWithExtras(context, AdminListAct.class, b4);
                        }
                    }
                    break;

                case R.id.change_maijia:
                    // Seller login is cleared before the buyer home starts, so the buyer side does
                    // not see seller mode as active.
                    UserPrefs.setSellLogin(context, false);
                    OrderReceiver.setCurrentUserId("mai");
                    Bundle b2 = new Bundle();
                    b2.putString(StringValue.TABUSER, StringValue.TABUSER);
                    b2.putBoolean("typeSeller",true);
                    // The buyer home is launched before the host is released. The cast on the next
                    // line requires the host activity to be a MainSellActivity, or it throws
                    // ClassCastException.
                    Navigator.startActivityClearTop(context, BuyerHomeActivity.class, b2);
                    ((MainSellActivity) getActivity()).releaseAndExit();
                    modeText.setSelected(true);
                    // Clears the cache last, using the host activity as the context.
                    CacheUtils.clearCache(getActivity());
                    break;

                case R.id.main_sell_help2:
                    Navigator.startActivity(context, SettingDataActivity.class);
                    helpLayout.setSelected(true);
                    break;

                case R.id.main_sell_issuse:
                    issueLayout.setSelected(true);
                    break;

                case R.id.main_sell_favor_rel:
                    Navigator.startActivity(context, AllFavorActivity.class);
                    break;

                case R.id.main_sell_update_layout:
                    AppExitState appState1 = new AppExitState(context, true);
                    appState1.check();
                    break;
            }
        }
    };

    /**
     * Clears the highlight on every row the click handler can select, plus transformLayout and
     * modeText.
     */
    private void resetSelected() {
        mainSellLayout.setSelected(false);
        inviteLayout.setSelected(false);
        transformLayout.setSelected(false);
        modeText.setSelected(false);
        helpLayout.setSelected(false);
        issueLayout.setSelected(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void toggleToOn() {
        if (!SdkInit.initSdk(context)) Navigator.startActivity(context, BuildTeamActivity.class);
        else {
            switchOn = true;
            // Saves the boolean under a key whose name is itself read from prefs at loginNumKey,
            // not under loginNumKey directly.
            PrefsHelper.with(context).put(PrefsHelper.with(context).getString(SessionUtils.loginNumKey), switchOn);
            // Turning on uses the value at channelNameKey, while toggleToOff uses
            // defaultChannelNameKey.
            SessionUtils.setLoginNum(context, PrefsHelper.with(context).getString(SessionUtils.channelNameKey));
            buySwitch.setState(switchOn);
            loadGroupInfo();
        }
    }

    @Override
    public void toggleToOff() {
        switchOn = false;
        // Clears the shared ground flag before reloading, so nothing reads a stale true from the
        // previous mode.
        SessionUtils.hasGround = false;
        PrefsHelper.with(context).put(PrefsHelper.with(context).getString(SessionUtils.loginNumKey), switchOn);
        SessionUtils.setLoginNum(context, PrefsHelper.with(context).getString(SessionUtils.defaultChannelNameKey));
        buySwitch.setState(switchOn);
        loadGroupInfo();
    }

    /**
     * With the switch on, the group name comes from prefs and the given defaultGroup is loaded.
     * With it off, the user's private_group JSON supplies both the name and the id, and the
     * argument is ignored.
     */
    private void updateUserInfo(String defaultGroup) {
        User user = User.getUser(context);
        nameText.setText(user.getNickname());
        if (switchOn) {
            String groupName = PrefsHelper.with(context).getString(SessionUtils.defaultGroupNameKey);
            groupNameText.setText(groupName);
            SessionUtils.hasGroundCount(context);
            loadGround(defaultGroup);
        } else {
            TACMsg tacMsg = new TACMsg(JsonUtil.parseObject(user.getPrivate_group()));
            groupNameText.setText(tacMsg.name);
            String objectId = tacMsg.objectId;
            // Saves the private group id under privateGroupKey before its grounds are requested.
            PrefsHelper.with(context).put(SessionUtils.privateGroupKey, objectId);
            loadGround(objectId);
        }
        UIUtils.loadUrl(context, user.getUrl(), headImage);
    }

    private void loadGround(String objectId) {
        // The session token and paging go straight into the query string, with a null param map.
        // For example, id "g1" gives ".../g1/ground?sessiontoken=T&page=1&limit=1000", a single
        // page of at most 1000 grounds.
        HttpHelper.get(ApiUrls.getGroupUrl() + "/" + objectId + "/ground?sessiontoken=" + User.getUser(context).getSessiontoken() + "&page=1&limit=1000", null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                JSONObject obj = JsonUtil.parseObject(response);
                if (checkError(obj)) {
                    JSONObject result = JsonUtil.getObject(obj, "results");
                    JSONArray array = JsonUtil.getArray(result, "data");
                    // Saves the whole data array as one JSON string, marks seller login, and only
                    // then posts UpdateState, so subscribers that react to the event read the new
                    // values.
                    UserPrefs.setFactory(array.toString(), MainSellerFragmentOld.this.context);
                    UserPrefs.setSellLogin(MainSellerFragmentOld.this.context, true);
                    EventBus.getDefault().post(new UpdateState());
                }
            }

            // Errors go only to the base callback, so previously saved grounds and the sell-login
            // flag stay as they were.
            @Override
            public void onError(Throwable t, boolean isOnCallback) {
                super.onError(t, isOnCallback);
            }
        });
    }


}

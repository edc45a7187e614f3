package com.torlalix.zixun.sunysan.other;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.torlalix.zixun.activity.SuperMessageAct;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.chat.ChatHelper;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.sunysan.util.PrefsHelper;

import java.util.List;

/**
 * 当前账号的会话状态：会话数据的键名（存在 PrefsHelper 里，部分键名也是接口返回字段名）、
 * 实名认证状态文字，以及企业模式、推送频道、退出登录等。
 */
public class SessionUtils {

    /** 登录时的手机号；企业模式开关以它的值为键保存（每个账号一个开关） */
    public static final String loginNumKey = "login_num";
    public static final String currentObjectKey = "current_object";
    public static final String userIdKey = "user_id";
    public static final String currentRoleKey = "current_role";
    /** 接口字段名 */
    public static final String installationIdKey = "installationId";
    public static final String defaultGroupKey = "default_group";
    public static final String defaultGroupNameKey = "default_group_name";
    public static final String defaultChannelNameKey = "default_channel_name";
    public static final String defaultGroupOrCompanyKey = "default_group_or_company";
    public static final String switchGroupOrCompanyKey = "switch_group_or_company";
    public static final String channelNameKey = "channel_name";
    public static final String privateGroupKey = "private_group";
    public static final String privateTreeCountKey = "private_tree_count";
    public static final String privateGroundCountKey = "private_ground_count";
    public static final String groundCountKey = "ground_count";
    /** 当前订阅的推送频道 */
    private static final String subscribedChannelKey = "subscribed_channel";

    /** 实名认证状态（保存和显示的都是这几段文字） */
    public static final String authStatusKey = "auth_status";
    public static final String authStatusText1 = "未认证";
    public static final String authStatusText2 = "认证中";
    public static final String authStatusText3 = "已认证";
    public static final String authStatusText4 = "认证未通过";
    /** 身份证照片路径 */
    public static final String headKey = "headAuthentication";
    public static final String head2Key = "headAuthentication2";

    /** 默认团队/公司下是否有苗圃 */
    public static boolean hasGround = false;

    /** 当前账号是否开着企业模式（按默认团队/公司身份操作） */
    public static boolean isLoggedIn(Context context) {
        PrefsHelper.init(context);
        String loginNum = PrefsHelper.getString(loginNumKey);
        return !loginNum.equals("") && PrefsHelper.getBoolean(loginNum);
    }

    /** 用户是否是苗圃主 */
    public static boolean isMaster(Context context) {
        return User.getUser(context).getMaster() == 1;
    }

    /** 切换推送频道：退订之前的频道，订阅 channel */
    public static void setLoginNum(Context context, String channel) {
        PrefsHelper.init(context);
        String previous = PrefsHelper.getString(subscribedChannelKey);
        if (!previous.equals("") && !previous.equals(channel)) {
            PushService.unsubscribe(context, previous);
        }
        if (channel != null && !channel.equals("")) {
            PushService.subscribe(context, channel, SuperMessageAct.class);
            PrefsHelper.putString(subscribedChannelKey, channel);
        } else {
            PrefsHelper.remove(subscribedChannelKey);
        }
    }

    public static String getCurrentObject(Context context) {
        PrefsHelper.init(context);
        return PrefsHelper.getString(currentObjectKey);
    }

    public static int getIntPref(Context context, String key) {
        PrefsHelper.init(context);
        return PrefsHelper.getInt(key);
    }

    /** 按保存的默认团队苗圃数更新 hasGround */
    public static boolean hasGroundCount(Context context) {
        hasGround = getIntPref(context, groundCountKey) > 0;
        return hasGround;
    }

    /** 本设备的推送安装 id，登录/注册时交给服务器 */
    public static String getInstallationId(Context context) {
        return AVInstallation.getCurrentInstallation().getInstallationId();
    }

    /** intent 指向的界面是否正在最前面 */
    public static boolean isAppInForeground(Context context, Intent intent) {
        ComponentName target = intent.resolveActivity(context.getPackageManager());
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (target == null || manager == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return false;
        }
        return target.getClassName().equals(tasks.get(0).topActivity.getClassName());
    }

    /** 退出登录：关闭聊天，清掉用户信息、卖家登录标记和会话数据 */
    public static void logout(Context context) {
        setLoginNum(context, "");
        ChatHelper.closeSession();
        User.ClearUser(context);
        UserPrefs.setSellLogin(context, false);
        PrefsHelper.clear(context);
    }
}

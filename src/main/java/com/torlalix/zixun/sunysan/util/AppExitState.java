package com.torlalix.zixun.sunysan.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.Axutil.bean.update.UpdateJsonBean;
import com.torlalix.zixun.sunysan.dialog.UpdateDialog;
import com.torlalix.zixun.utils.PathUtil;

import org.json.JSONObject;

import java.io.File;

/**
 * 版本检查：向服务器要最新版本，比本机版本新就弹出升级框。
 * 低于最低可用版本（requiredVersionCode）时是强制升级：选“以后再说”就退出应用。
 * 非强制的升级自动检查时每次运行只提示一次；manual（用户点“检测升级”）时每次都提示，已是最新也会告知。
 */
public class AppExitState {

    /** 用户拒绝升级、应用正在退出 */
    public static boolean exiting = false;

    private static boolean prompted = false;
    private static boolean dialogShowing = false;

    private final Context context;
    private final boolean manual;

    public AppExitState(Context context) {
        this(context, false);
    }

    public AppExitState(Context context, boolean manual) {
        this.context = context;
        this.manual = manual;
    }

    /** 本机版本号，取不到时为 0 */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public void check() {
        if (dialogShowing) {
            return;
        }
        HttpHelper.get(ApiUrls.getVersionUrl(), null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                handleVersion(JsonUtil.parseObject(result));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (manual) {
                    ToastUtils.showNetworkError(context);
                }
            }
        });
    }

    private void handleVersion(JSONObject json) {
        if (json == null) {
            return;
        }
        // 回复可能包在 {"status":1,"results":{...}} 里
        JSONObject version = JsonUtil.getObject(json, "results");
        if (version == null) {
            version = json;
        }
        int current = getVersionCode(context);
        int latest = toInt(JsonUtil.getString(version, "versionCode"));
        int required = toInt(JsonUtil.getString(version, "requiredVersionCode"));
        if (latest > current) {
            boolean forced = current < required;
            if (!manual && !forced && prompted) {
                return;
            }
            UpdateJsonBean bean = new Gson().fromJson(version.toString(), UpdateJsonBean.class);
            showDialog(bean, forced, isDownloaded(latest));
        } else if (manual) {
            ToastUtils.showToast(context, "当前已是最新版本");
        }
    }

    private void showDialog(UpdateJsonBean bean, final boolean forced, boolean downloaded) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing() || dialogShowing) {
            return;
        }
        prompted = true;
        dialogShowing = true;
        exiting = false;
        final UpdateDialog dialog = new UpdateDialog(context, bean);
        dialog.setUpdateListener(new UpdateDialog.UpdateListener() {
            @Override
            public void onUpdateClick() {
                if (forced) {
                    exiting = true;
                    ActivityStack.getInstance().finishAll();
                }
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialogShowing = false;
            }
        });
        dialog.setInstallMode(downloaded);
    }

    /** 新版本的安装包是否已经下载好（UpdateDialog 把它存在 update/miaomu.apk） */
    private boolean isDownloaded(int latest) {
        String root = PathUtil.getSDCardPath();
        if (root == null) {
            return false;
        }
        File apk = new File(root + "update/miaomu.apk");
        if (!apk.exists()) {
            return false;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        return info != null && info.versionCode >= latest;
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}

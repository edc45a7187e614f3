/*
 * Asks the server whether a phone number and SMS code match, sending both as query parameters of a
 * GET request while a loading dialog is shown. The outcome goes back through OnToggleListener, and
 * only results.success equal to 1 counts as valid.
 */
package com.torlalix.zixun.utils;

import android.content.Context;
import android.net.Uri;

import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.intereface.OnToggleListener;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;

import org.json.JSONObject;

//手机验证码工具类
public class CodeUtil {

    //后台验证验证码有效性，结果由OnToggleListener返回
    public static void checkerVerify(final Context context, String mobile, String verify, final OnToggleListener callBack) {
        // Dismissed first in both callbacks.
        final LoadingDialog dialog = new LoadingDialog(context);
        Uri uri = Uri.parse(ApiUrls.getVerifyCheckerUrl())
                .buildUpon()
                .appendQueryParameter("mobile", mobile)
                .appendQueryParameter("verify", verify)
                .build();
        HttpHelper.get(uri.toString(), null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String response) {
                dialog.dismissLoading();
                JSONObject jsonObject = JsonUtil.parseObject(response);
                if (jsonObject != null) {
                    JSONObject resultsObject = JsonUtil.getObject(jsonObject, "results");
                    if (resultsObject != null){
                        int result = JsonUtil.getInt(resultsObject, "success");
                        // Every other outcome falls through to onToggle(false) and the error
                        // toast: an unparseable reply, a missing results object, or a success
                        // value of 0.
                        if (result == 1){
                            callBack.onToggle(true);
                            return;
                        }
                    }
                }
                callBack.onToggle(false);
                ToastUtils.showToast(context, "验证码出错");
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                ToastUtils.showNetworkError(context);
                dialog.dismissLoading();
                ToastUtils.showToast(context, "验证码出错");
                // callBack is invoked unconditionally in both paths, so it must not be null.
                callBack.onToggle(false);
            }
        });
    }
}

/*
 * Base CommonCallback for requests: its default handlers only log, and checkError and checkError1
 * judge a parsed JSON response. A response succeeds when its "status" is 1. Otherwise the nested
 * "results" object supplies a message and a code, and code 5000 posts a CartEvent on the
 * HermesEventBus. When built with a RequestLogger, the HTTP code that logger reports on error is
 * stored and returned by getErrorCode.
 */
package com.torlalix.zixun.net;

import android.content.Context;
import android.util.Log;

import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.sunysan.event.CartEvent;

import org.json.JSONObject;
import org.xutils.common.Callback;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class ResultCallback<ResultType> implements Callback.CommonCallback<ResultType> {
    public static String code = "login_miss";
    private Context mContext;
    private RequestLogger requestLogger;
    ResultListener mResultListener;
    /**
     * Starts at 200 and changes only when a linked RequestLogger reports an error code.
     */
    private int errorCode = 200;

    public interface ResultListener {
    }

    public ResultCallback(Context mContext) {
        this.mContext = mContext;
    }

    public ResultCallback(Context mContext, RequestLogger requestLogger) {
        this.mContext = mContext;
        this.requestLogger = requestLogger;
        // requestLogger must not be null. The listener links the logger's onError to setErrorCode
        // on this instance.
        requestLogger.setErrorCodeListener(new RequestLogger.ErrorCodeListener() {
            @Override
            public void onErrorCode(int errorCode) {
                setErrorCode(errorCode);
            }
        });
    }

    @Override
    public void onSuccess(ResultType resultType) {
        Log.d("result", resultType.toString());
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        ex.printStackTrace();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    public boolean checkError(JSONObject jsonObject) {
        // Null JSON returns false without a toast. For example,
        // {"status":0,"results":{"code":5000,"message":"m"}} shows "m", posts a CartEvent and
        // returns false, while status 1 returns true without reading the message.
        boolean ret = false;
        if (jsonObject != null) {
            Log.d("result json", "json : " + jsonObject.toString());
            int status = JsonUtil.getInt(jsonObject, "status");
            JSONObject results = JsonUtil.getObject(jsonObject, "results");
            int code = JsonUtil.getInt(results, "code");
            if (status == 1) {
                ret = true;
            } else {
                String message = JsonUtil.getString(results, "message");
                ToastUtils.showToast(mContext, message);
                if (code == 5000) {
                    Log.e("AppDev", "code == 5000");
                    HermesEventBus.getDefault().post(new CartEvent());
                }
            }
        }
        return ret;
    }

    public boolean checkError1(JSONObject jsonObject) {
        // This variant shows no toast and does not check jsonObject for null. It returns true only
        // when status is 1, and posts a CartEvent only when status is 0 and code is 5000.
        boolean ret = true;
        int status = JsonUtil.getInt(jsonObject, "status");
        JSONObject results = JsonUtil.getObject(jsonObject, "results");
        int code = JsonUtil.getInt(results, "code");
        if (status == 1) {
            ret = true;
        } else {
            if (status == 0 && code == 5000) {
                HermesEventBus.getDefault().post(new CartEvent());
                ret = false;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setResultListener(ResultListener resultListener) {
        this.mResultListener = resultListener;
    }
}

/*
 * Turns a TextView into a "get verification code" button. A click reads the phone number from
 * MobileListener, posts it to the verify URL, starts a 60-second countdown on the button and shows
 * the optional hint view. The setters must run before the user clicks, because the click handler
 * reads the fields at click time. The server reply goes to RegisteredListener and
 * OnToggleListener, and a network error hides the hint again. The countdown runs on a worker
 * thread and passes each remaining second to clockHandler, which rewrites the button text.
 */
package com.torlalix.zixun.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.intereface.OnToggleListener;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;

import java.util.Map;

import org.json.JSONObject;

//验证码获取按钮工具类
public class CodeButtonUtil {
    private static final int COUNTDOWN_SECONDS = 60;


    View messageView;
    MobileListener mobileListener;
    OnToggleListener callbackForBotton;
    RegisteredListener registeredListener;

    //控制按钮
    TextView buttonView;

    Context context;
    /**
     * An empty value means the default login verify URL is used; see getUrl.
     */
    String url = "";

    /**
     * Private so that instances come from initUtil; the click listener is attached here, so the
     * button is live as soon as construction returns.
     */
    private CodeButtonUtil(Context context, TextView buttonView) {
        this.context = context;
        this.buttonView = buttonView;
        initButtonView();
    }

    public static CodeButtonUtil initUtil(Context context, TextView buttonView) {
        return new CodeButtonUtil(context, buttonView);
    }

    public CodeButtonUtil setUrl(String url) {
        this.url = url;
        return this;
    }

    public CodeButtonUtil setCallbackForBotton(OnToggleListener callbackForBotton) {
        this.callbackForBotton = callbackForBotton;
        return this;
    }

    public CodeButtonUtil setRegisteredListener(RegisteredListener registeredListener) {
        this.registeredListener = registeredListener;
        return this;
    }


    public CodeButtonUtil setMobileListener(MobileListener mobileListener) {
        this.mobileListener = mobileListener;
        return this;
    }

    //验证码提示框
    public CodeButtonUtil setMessageView(View messageView) {
        this.messageView = messageView;
        return this;
    }

    private void initButtonView() {
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mobileListener != null) {
                    String mobile = mobileListener.getMobile();
                    // Only an exact empty string is rejected with a toast; without a
                    // MobileListener a click does nothing at all.
                    if ("".equals(mobile)) {
                        ToastUtils.showToast(context, "请先输入手机号码");
                    } else {
                        // Request, countdown and hint start together, so the button is already
                        // disabled while the response is pending and cannot send a second request
                        // during the countdown.
                        getCode(mobile);
                        startRun();
                        showMessage();
                    }
                }
            }
        });
    }

    private void showMessage(){
        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
        }
    }

    private void closeMessage(){
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }

    //获取验证码
    private void getCode(String mobile) {
        final LoadingDialog dialog = new LoadingDialog(context);
        // Starts from the base parameters User.getMap returns and adds the phone number under
        // "mobile".
        Map<String, Object> map = User.getMap(context);
        map.put("mobile", mobile);
        HttpHelper.post(getUrl(), map, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String response) {
                JSONObject json = JsonUtil.parseObject(response);
                checkError(json);
                if (registeredListener != null){
                    // Reads results.isRegistered from the reply and passes the server's int on
                    // unchanged.
                    registeredListener.getRegistered(JsonUtil.getInt(JsonUtil.getObject(json, "results"),"isRegistered"));
                }

                if (callbackForBotton != null){
                    callbackForBotton.onToggle(true);
                }
                // The loading dialog is dismissed only after both listeners have run.
                dialog.dismissLoading();
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                ToastUtils.showNetworkError(context);
                // On failure the hint is hidden again, but the countdown that already started
                // keeps running.
                closeMessage();
                dialog.dismissLoading();
            }
        });
    }

    private String getUrl() {
        // Example: with no setUrl call, or after setUrl(""), the request goes to
        // ApiUrls.getLoginVerifyUrl().
        if (!"".equals(url)) {
            return url;
        } else {
            return ApiUrls.getLoginVerifyUrl();
        }
    }

    //按钮上计时器
    private void startRun() {
        // Only clockHandler makes the button clickable again, when the count reaches zero.
        buttonView.setClickable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends 61 messages, from 60 down to 0, one per second, so a full cycle takes
                // about a minute; the count travels in Message.what.
                for (int i = COUNTDOWN_SECONDS; i >= 0; i--) {
                    Message.obtain(clockHandler, i).sendToTarget();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    //按钮上的计时器
    private Handler clockHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int number = msg.what;
            buttonView.setText(number + "秒");
            // At 0 the "0秒" text is replaced at once by the original label, and the button accepts
            // clicks again.
            if (number == 0) {
                buttonView.setText("获取验证码");
                buttonView.setClickable(true);
            }
        }
    };


    /**
     * isRegistered is the server's int value, not a Java boolean.
     */
    public interface RegisteredListener {
        void getRegistered(int isRegistered);
    }

    public interface MobileListener {
        /**
         * Returning an empty string makes the click show a toast instead of sending a request.
         */
        String getMobile();
    }
}

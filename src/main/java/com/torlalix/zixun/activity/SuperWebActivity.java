/*
 * Hosts a web view with a JavaScript bridge. It registers a Java handler the page can call, which
 * toasts the data and answers with a fixed string. It then calls the page's testJavascriptHandler
 * with the current session token and toasts the reply, and finally loads a fixed page.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;

import java.util.HashMap;

import org.xutils.x;
import org.xutils.view.annotation.ViewInject;

import wendu.webviewjavascriptbridge.WVJBWebView;

public class SuperWebActivity extends BaseActivity {

    @ViewInject(R.id.superWeb_webView)
    WVJBWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_web);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);

        setStatusBarBlack();

        setupWebView();
    }

    private void setupWebView() {
        webView.registerHandler("testJavaCallback", new WVJBWebView.WVJBHandler() {

            @Override
            public void handler(Object data, WVJBWebView.WVJBResponseCallback jsCallback) {
                // String.valueOf shows "null" for a null payload instead of throwing.
                ToastUtils.showToast(context, String.valueOf(data));
                jsCallback.onResult("Response from testJavaCallback");
            }

        });

        // The map carries only the session token of the stored user.
        HashMap<String, String> tokenMap = new HashMap<String, String>() {{
            put("sessiontoken", User.getUser(context).getSessiontoken());
        }};

        webView.callHandler("testJavascriptHandler", tokenMap, new WVJBWebView.WVJBResponseCallback() {

            @Override
            public void onResult(Object data) {
                // data.toString() needs the page to answer with a non-null value.
                ToastUtils.showToast(context, data.toString());
            }

        });

        webView.loadUrl("http://203.0.113.10/phone/detail/favorite.html#/USER_ID/tree");
    }

}

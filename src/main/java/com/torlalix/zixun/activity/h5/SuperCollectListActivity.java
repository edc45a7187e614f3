/*
 * Shows the favourites list as a web page inside a JavaScript-bridge WebView, and lets that page
 * drive native behaviour. onCreate injects the views and then calls initWebView. initWebView
 * registers three bridge handlers: one closes the screen, one opens a native route and one hands
 * the session token to the page. It then loads the page with the session token appended as a query
 * parameter. onRestart loads the same URL again, reading the token afresh each time the activity
 * comes back to the foreground.
 */
package com.torlalix.zixun.activity.h5;

import android.graphics.Color;
import android.os.Bundle;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.CollectGroupContentActivity;
import com.torlalix.zixun.activity.CollectTreeContentActivity;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * 收藏列表的web页面
 */
public class SuperCollectListActivity extends BaseActivity {


    @ViewInject(R.id.superWeb_webView)
    WVJBWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_web);

        ActivityStack.getInstance().pushActivity(this);
        // Injection has to come before initWebView, because webView is only filled in by xUtils
        // here.
        x.view().inject(this);
        setStatusBarColorLayout(Color.BLACK);
        initWebView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The token is read again at this point, so the reloaded page carries whatever session
        // token User holds now.
        webView.loadUrl("https://mobi.example/phone/detail/miao_favorite.html?token=" + User.getSesstionToken(context));
    }

    private void initWebView(){
        //收藏列表返回
        webView.registerHandler("back", new WVJBWebView.WVJBHandler(){
            @Override
            public void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
                finish();
            }
        });
        webView.registerHandler("router-go", new WVJBWebView.WVJBHandler(){
            @Override
            public void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
                // String.valueOf turns a null payload into the text "null", which has no dash and
                // so is ignored by routeTo.
                routeTo(String.valueOf(data));
            }
        });
        webView.registerHandler("getToken", new WVJBWebView.WVJBHandler(){
            @Override
            public void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
                callback.onResult(User.getSesstionToken(context));
            }
        });

        // The handlers are registered before the first load, so they are in place for the page's
        // calls.
        webView.loadUrl("https://mobi.example/phone/detail/miao_favorite.html?token=" + User.getSesstionToken(context));
    }

    /**
     * Expects "type-id" and splits on every dash, so only the first two pieces count. For example,
     * "tree-42" opens CollectTreeContentActivity with id_key "42", and "ground-7-x" opens
     * CollectGroupContentActivity with factory_id "7". Empty text, text without a dash and any
     * other type do nothing.
     */
    private void routeTo(String str){
        if (str == null || str.equals("") || !str.contains("-")) {
            return;
        }
        String[] routeParams = str.split("-");
        if (routeParams[0].equals("tree")) {
            Bundle bundle = new Bundle();
            bundle.putString("id_key",routeParams[1]);
            Navigator.startActivityWithExtras(context,CollectTreeContentActivity.class,bundle);
        } else if (routeParams[0].equals("ground")) {
            Bundle bundle = new Bundle();
            bundle.putString("factory_id",routeParams[1]);
            Navigator.startActivityWithExtras(context,CollectGroupContentActivity.class,bundle);
        }
    }
}

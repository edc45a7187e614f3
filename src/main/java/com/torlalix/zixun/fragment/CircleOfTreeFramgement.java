/*
 * Hosts a bridged web page listing parties, shows a progress view while it loads and an
 * empty-state layout when the first load result reports failure. The root view is inflated and
 * injected in onCreate, and initData starts the first load and wires the page listener and the
 * bridge handler. reloadPage is the single way to retry: the empty-layout tap and a state restore
 * both call it, and it resets loadCount before loading. Back navigation goes both ways: the page
 * can ask native code to go back, and goBack asks the page to handle it.
 */
package com.torlalix.zixun.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.WebRouter;
import com.torlalix.zixun.helper.WebViewBridge;
import com.torlalix.zixun.intereface.OnToggleListener;
import com.torlalix.zixun.view.ProgressView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import wendu.webviewjavascriptbridge.WVJBWebView;

public class CircleOfTreeFramgement extends BaseFragment {
    @ViewInject(R.id.circleTree_webView)
    private WVJBWebView webView;
    @ViewInject(R.id.circleTree_progressBar)
    private ProgressView progressBar;
    @ViewInject(R.id.circleTree_notDataLayout)
    private RelativeLayout noDataLayout;
    private View rootView;
    /**
     * Counts page-load results handled since the last load started; reloadPage sets it back to
     * zero so the next result can decide the empty layout again.
     */
    private int loadCount = 0;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated once in onCreate so createContentView always returns the same view; the
        // annotated fields stay null until the injection below has run on it.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_circle_tree,null);
        org.xutils.x.view().inject(this,rootView);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always true, so any restore that gets this bundle back makes onActivityCreated reload
        // the page.
        outState.putBoolean("isUpload", true);
        Log.d("Fragment","onSaveInstanceState");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("Fragment","onActivityCreated 1");
        if (savedInstanceState != null){
            Log.d("Fragment","onActivityCreated 2");
            boolean isUpload = savedInstanceState.getBoolean("isUpload");
            if(isUpload){
                Log.d("Fragment","onActivityCreated 3");
                reloadPage();
            }
        }
    }

    @Override
    public View createContentView() {
        return rootView;
    }

    @Override
    protected void initData() {
        initWebView();
    }

    /**
     * xUtils binds this click handler to the view with this literal id; it retries the page load.
     */
    @Event(2131690797)
    private void onQuickInput(View view){
        reloadPage();
    }

    private void reloadPage(){
        // Resetting the counter and hiding the empty layout before loading lets a failure of this
        // new load show the layout again.
        loadCount = 0;
        noDataLayout.setVisibility(View.GONE);
        webView.loadUrl(WebRouter.getPartyListUrl(context));
    }


    private void initWebView() {
        webView.loadUrl(WebRouter.getPartyListUrl(context));
        // Only the first page-load result decides whether the empty layout is shown
        WebViewBridge.create(context,webView).setProgressBar(progressBar).setPageListener(new OnToggleListener() {
            @Override
            public void onToggle(boolean enabled) {
                if(loadCount <= 0){
                    loadCount++;
                    if(!enabled){
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Lets the page call "web_goback" to step back in the web history; when there is no
        // history the call does nothing, and the callback is never answered.
        webView.registerHandler("web_goback", new WVJBWebView.WVJBHandler() {
            @Override
            public void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {

                if (webView.canGoBack()){
                    webView.goBack();
                }


            }
        });
    }


    public boolean canGoBack(){
        return webView.canGoBack();
    }
    public void goBack(){
        // Asks the page to run its own native_goBack function; the returned string goes to
        // onResult, which ignores it.
        webView.evaluateJavascript("native_goBack()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                onResult(s);
            }

            public void onResult(String result) {
            }
        });
    }
}

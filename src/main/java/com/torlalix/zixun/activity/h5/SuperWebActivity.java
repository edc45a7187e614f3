/*
 * Hosts a general web page in a bridge WebView, with the URL, title and a desktop flag passed in
 * the launch extras. initData reads the extras, starts the load through reloadPage and then builds
 * a WebViewBridge helper that drives the progress bar, title and a page listener. reloadPage hides
 * the native title bar for URLs that WebViewBridge treats as internal and shows it for all others.
 * The page listener and reloadPage share loadCount, so the listener acts once per load and each
 * reload re-arms it. The back key, the close icon and the page's "web_goback" call all step back
 * in the web history, or finish when there is none.
 */
package com.torlalix.zixun.activity.h5;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.helper.WebViewBridge;
import com.torlalix.zixun.intereface.OnToggleListener;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.view.ProgressView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import wendu.webviewjavascriptbridge.WVJBWebView;

public class SuperWebActivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)
    private TextView titleText;                 // 标题

    @ViewInject(R.id.title_deleteIcon)
    private ImageView closeIcon;                // 关闭

    @ViewInject(R.id.superWeb_webView)
    private WVJBWebView webView;

    @ViewInject(R.id.superWeb_titleLayout)
    private RelativeLayout titleLayout;

    @ViewInject(R.id.superWeb_notDataLayout)
    private RelativeLayout notDataLayout;

    @ViewInject(R.id.superWeb_progressBar)
    private ProgressView progressView;

    /**
     * Set once from the "url" extra, or empty when absent, and reused by every reload.
     */
    private String url;
    private WebViewBridge webHelper;
    private boolean isLoaded = false;
    /**
     * When true, the helper uses a desktop user agent and the page listener returns without doing
     * anything.
     */
    private boolean isCompany = false; //电脑版
    /**
     * Lets the page listener act only once between reloads; reloadPage sets it back to 0.
     */
    private int loadCount = 0;         //计数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_web);

        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press acts; repeat events from holding the key down are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
        }
        return false;
    }

    // 返回
    @Event(R.id.title_deleteIcon)
    private void onBack(View view) {
        goBack();
    }

    // 重新加载
    @Event(R.id.superWeb_quickInput)
    private void onReload(View view) {
        reloadPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The bridge helper sees every result first, whatever the request code.
        webHelper.onActivityResult(requestCode,resultCode,data);

        // For request 109, a result whose extras hold "upload" false stops here. Every other case
        // falls through to the default reload, including 109 with no data or without that flag.
        switch (requestCode){
            case 109:
                if(data != null){
                    Bundle bundle = data.getExtras();
                    if(null != bundle && !bundle.getBoolean("upload",true)){
                        break;
                    }
                }
            default:
                // A page titled "报价详情" is left as it is, with no reload.
                if (!"报价详情".equals(ViewUtils.getTextViewString(titleText))) {
                    webView.reload();
                }
                break;
        }
    }

    /**
     * 重新加载页面
     */
    private void reloadPage(){
        // Internal URLs get the status bar colour through setStatusBarColorLayout and no native
        // title bar; other URLs get the overlay variant and a visible title bar.
        if(WebViewBridge.isInternalUrl(url)){
            setStatusBarColorLayout(Color.argb(99, 0, 0, 0));
            titleLayout.setVisibility(View.GONE);
        } else {
            setStatusBarColorOverlay(Color.argb(99, 0, 0, 0));
            titleLayout.setVisibility(View.VISIBLE);
        }
        // Resetting the count lets the page listener react once for this new load.
        loadCount = 0;
        // The no-data layout is hidden before each load; only the page listener shows it again.
        notDataLayout.setVisibility(View.GONE);
        webView.loadUrl(url);
    }


    /**
     * 加载数据标题数据
     */
    private void initData(){
        Bundle extras = getIntent().getExtras();
        // With no extras there is no URL to load, so the activity closes at once.
        if(extras == null){
            finish();
        }else{
            closeIcon.setImageResource(R.drawable.back_gray_icon);
            url = extras.getString("url","");
            String title = extras.getString("title","");
            // This first load starts before webHelper and its listener are attached below.
            reloadPage();
            titleText.setText(title);

            webHelper = WebViewBridge.create(context,webView)
                    .setProgressBar(progressView)
                    .setNavigationBar(titleLayout)
                    .setTitleView(titleText)
                    .setPageListener(new OnToggleListener() {
                        @Override
                        public void onToggle(boolean desktopTag) {
                            // The listener acts only when loadCount is 0 or less and desktop mode
                            // is off, and it then increments the count. A second callback in the
                            // same load therefore returns early until reloadPage resets the count.
                            // A false desktopTag shows the title bar and the no-data layout.
                            if ((loadCount <= 0) && (!isCompany)) {
                                loadCount++;
                            }else{
                                return;
                            }
                            if(!desktopTag){
                                setStatusBarColorOverlay(Color.argb(99, 0, 0, 0));
                                titleLayout.setVisibility(View.VISIBLE);
                                notDataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });


            // The listener reads isCompany when it is called, so setting the flag after the
            // listener is built still takes effect.
            isCompany = extras.getBoolean("company", false);
            if(isCompany){
                webHelper.setDesktopUserAgent();
            }

            registerWebHandlers();
        }
    }

    /**
     * 注册接收h5的action
     */
    private void registerWebHandlers(){
        // 标题返回
        webView.registerHandler("web_goback", new WVJBWebView.WVJBHandler(){
            @Override
            public void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
                goBackOrFinish();
            }
        });
    }

    /**
     * Public entry to the same back-or-finish behaviour that the key handler and the close icon
     * use.
     */
    public void goBack(){
        goBackOrFinish();
    }

    /**
     * 如果有上一页，返回上一页，如果没有关闭当前页面
     */
    private void goBackOrFinish(){
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            finish();
        }
    }



}

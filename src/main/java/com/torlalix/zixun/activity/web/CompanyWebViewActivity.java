/*
 * Shows a web page in a ProgressWebView under a title bar and manages it through the activity
 * lifecycle. onCreate registers the activity with ActivityStack, injects the views through xUtils,
 * then reads the page URL and title from the intent extras. The title-bar back button walks back
 * through the web history before it finishes the activity. Activity results are handed to the web
 * view, and the web view is destroyed in onDestroy.
 */
package com.torlalix.zixun.activity.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.KeyboardWorkaround;
import com.torlalix.zixun.view.ProgressWebView;

import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_webview)
public class CompanyWebViewActivity extends BaseActivity {

    @ViewInject(R.id.activity_webview)
    private ProgressWebView webView;
    @ViewInject(R.id.title_titleName)
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ActivityStack.getInstance().pushActivity(this);
        // Injection has to run before loadIntentData, because webView and titleView stay null
        // until xUtils fills them.
        x.view().inject(this);
        setStatusBarBlack();

        loadIntentData();

        KeyboardWorkaround.assistActivity(this, new KeyboardWorkaround.OpenListener() {
            @Override
            public void callback(boolean isOpen) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the web view, whatever its request code.
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroyWebView();
    }

    private void loadIntentData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, no page loads and the title text comes from the layout.
        if (bundle == null)
            return;
        String bottom = bundle.getString("bottom", "");
        String url = bundle.getString("url", "");
        // The title falls back to the app name only when the key is absent. An explicitly empty
        // title hides the title view instead.
        String title = bundle.getString("title", getResources().getString(R.string.app_name));
        webView.loadUrl(url);
        // Applies the web view's own user agent setting after the load call.
        webView.setUserAgentString();

        if (!title.equals("")) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    @Event(value = {R.id.title_left_img_btn})
    private void onBack(View v) {
        // The back button first steps back through the page history. It closes the activity only
        // when there is nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}

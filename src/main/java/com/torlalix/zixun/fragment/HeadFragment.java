/*
 * Fetches a settings JSON document once at start-up and loads the URL from its "redirect" field
 * into the news web view. The view is inflated in onCreate, the fetch runs from initData, and the
 * web view is torn down in onDestroy.
 */
package com.torlalix.zixun.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.view.HeadNewsWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadFragment extends BaseFragment {


    private View rootView;

    private HeadNewsWebView webView;

    /**
     * Settings document fetched by loadRedirectUrl; it must hold a string field named "redirect".
     */
    private String settingUrl = "http://www.news-settings.example/client-setting.json";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.head_fragment,null);
        webView= (HeadNewsWebView) rootView.findViewById(R.id.toutiao_webview);
    }

    @Override
    public View createContentView() {
        return rootView;
    }

    @Override
    protected void initData() {
        loadRedirectUrl();

    }

    private void loadRedirectUrl(){

        HttpHelper.get(settingUrl, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }
            public void handleResponse(String data) {

                JSONObject object = JsonUtil.parseObject(data);
                try {
                    // get throws JSONException when "redirect" is missing, which is caught and
                    // printed so nothing loads; a non-string value fails the cast instead.
                    String redirect = (String)object.get("redirect");

                    webView.loadUrl(redirect);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The superclass onSuccess runs after the page load has started, whether or not
                // the redirect was found.
                super.onSuccess(data);
            }
            /**
             * 访问网络失败
             *
             */
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after the fragment's own teardown, so it must not be used
        // after this.
        webView.destroyWebView();
    }


}

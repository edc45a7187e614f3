/*
 * Shows a web page inside a ProgressWebView. onCreate inflates the layout once and
 * createContentView returns it, and initData loads the address that ApiUrls builds from the
 * context.
 */
package com.torlalix.zixun.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.torlalix.zixun.R;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.view.ProgressWebView;

public class MainServiceGridFragment extends BaseFragment {

    private ProgressWebView webView;
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_webview, null);
        initViews();
    }

    private void initViews() {
        webView = (ProgressWebView) rootView.findViewById(R.id.activity_webview);
    }

    @Override
    public View createContentView() {
        return rootView;
    }

    @Override
    protected void initData() {
        // Every call to initData reloads the page from the start.
        webView.loadUrl(ApiUrls.getMiaomuDetailUrl(getContext()));
    }
}

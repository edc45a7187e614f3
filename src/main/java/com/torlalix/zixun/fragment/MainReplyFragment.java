/*
 * Supplies a null content view and loads no data.
 */
package com.torlalix.zixun.fragment;

import android.view.View;

public class MainReplyFragment extends BaseFragment {

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    protected void initData() {

    }
}

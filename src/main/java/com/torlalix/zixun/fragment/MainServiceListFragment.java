/*
 * Supplies no content view, returning null, and its data step does nothing.
 */
package com.torlalix.zixun.fragment;

import android.view.View;

public class MainServiceListFragment extends BaseFragment {

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    protected void initData() {

    }
}

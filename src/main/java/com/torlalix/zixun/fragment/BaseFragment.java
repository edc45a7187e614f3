/*
 * Base for fragments that supply their own content view. onCreateView returns whatever
 * createContentView gives, and initData runs from onActivityCreated, after that view exists. The
 * host activity is stored in onAttach, and context is taken from getActivity when the view is
 * created.
 */
package com.torlalix.zixun.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment{

    protected Context context;
    public Activity activity;
    private boolean initialized = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attaching context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        createContentView();
        return createContentView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    public abstract View createContentView();

    /**
     * 初始化获取数据
     */
    protected abstract void initData();
}

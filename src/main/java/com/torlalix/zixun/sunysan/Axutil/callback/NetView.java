/*
 * Contract a screen implements so network callbacks can switch its loading, error and timeout
 * states, and first check that it is still alive.
 */
package com.torlalix.zixun.sunysan.Axutil.callback;

import android.content.Context;

/**
 * 网络请求,如果有布局显示就实现这个类
 */
public interface NetView {
    void showLoading();

    void showError();

    void showTimeout();

    void hideLoading();

    boolean isLoading();

    boolean isFinishing();

    Context getContext();

}

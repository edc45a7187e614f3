package com.torlalix.zixun.intereface;

import android.view.View;

/**
 * 防重复点击：距上次生效的点击不足 MIN_INTERVAL 毫秒的点击被忽略。
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 1000;

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onMultiClick(v);
        }
    }

    public abstract void onMultiClick(View v);
}

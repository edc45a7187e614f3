/*
 * Makes the status bar translucent on KitKat and later. It then sizes a placeholder bar supplied
 * by the page to the system status bar's height and fills it with a colour resource. The colour
 * shows through where the bar sits; on older platforms only the size and colour are applied.
 */
package com.torlalix.zixun.sunysan.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 沉浸式状态栏：状态栏透明，由页面顶部的占位条（高度设为状态栏高度）显示颜色。
 */
public class StatusBarTinter {

    public void tintStatusBar(Activity activity, LinearLayout fakeBar, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ViewGroup.LayoutParams params = fakeBar.getLayoutParams();
        // A bar without layout params yet keeps its height and only gets the colour.
        if (params != null) {
            params.height = getStatusBarHeight(activity);
            fakeBar.setLayoutParams(params);
        }
        fakeBar.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
    }

    private static int getStatusBarHeight(Activity activity) {
        // Looks up the framework's status_bar_height dimension by name; if the platform has none,
        // the placeholder height becomes 0.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}

/*
 * Reads the display metrics of the given context's resources on every call, so nothing is cached
 * between calls.
 */
package com.torlalix.zixun.helper;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp 与像素换算、屏幕尺寸。dip2px / dp2px / dpToPx 是同一换算的三个名字（各版本代码各用一个）。
 */
public class DensityUtils {

    /** dp 换算为像素（四舍五入） */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results, so 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5; for negative values the cast truncates toward zero instead.
        return (int) (dp * density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        // Same result as dip2px for the same arguments.
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** 屏幕宽度（像素） */
    public static int getScreenWidth(Context context) {
        // Pixel width of the display as the resources report it, which follows the current
        // orientation.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /** 屏幕高度（像素） */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}

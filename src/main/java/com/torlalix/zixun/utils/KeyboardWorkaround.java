/*
 * Detects the soft keyboard on every global layout of an activity's content view, resizes that
 * view by hand, and reports each open or close to an OpenListener. The content's visible bottom
 * edge is compared with the root view's height, and a gap larger than a quarter of the root counts
 * as an open keyboard. Work happens only when the visible height changes, so repeated layouts at
 * the same height cost only the measurement.
 */
package com.torlalix.zixun.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

//软键盘
public class KeyboardWorkaround {
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always runs the check.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private Activity activity;
    private OpenListener callback;

    //软键盘收缩变化回调
    public interface OpenListener {
        //判断软键盘是否打开，用于调整页面底部高度
        void callback(boolean isOpen);
    }

    /**
     * Must be called after the content view is set, because the constructor takes child 0 of
     * android.R.id.content. The layout listener keeps the instance alive, so nothing needs to hold
     * a reference.
     */
    public static void assistActivity(Activity activity, OpenListener callback) {
        new KeyboardWorkaround(activity, callback);
    }

    private KeyboardWorkaround(Activity activity, OpenListener callback) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        this.activity = activity;
        this.callback = callback;

        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: a root height of 1920 and a visible bottom of 1000 give a difference of
            // 920, above 480, so the view shrinks to 1000 pixels and true is reported.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                callback.callback(true);
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard - getVirtualBarHeight(activity);
                callback.callback(false);
            }
            // The layout pass this triggers finds the same visible height as before and does
            // nothing further.
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        // 计算视图可视高度
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        Log.d("", r.bottom + " : " + r.top);
        // Returns the bottom coordinate, not bottom minus top, so a status bar above does not
        // reduce the value.
        return (r.bottom);
    }

    //计算虚拟按钮高度
    public int getVirtualBarHeight(Context context) {
        int vh = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            // Real display height minus the height reported to apps; on failure 0 is returned and
            // no bar is subtracted.
            vh = dm.heightPixels - display.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }
}

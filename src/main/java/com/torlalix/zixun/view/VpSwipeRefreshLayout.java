/*
 * Pull-to-refresh container that stops taking over a gesture once the finger moves mainly
 * sideways, so a horizontally scrolling child can handle it. A flag set on the first clearly
 * horizontal move keeps interception off until the gesture ends.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    private float startY;//按下的Y轴位置
    private float startX;//按下的X轴位置
    /**
     * Distance in pixels, taken from the system, that a finger must move before the motion counts
     * as a drag.
     */
    private final int mTouchSlop;
    private boolean mIsVpDragger;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN://在按下的时候，记录按下的坐标和设置 mIsVpDragger = false
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDragger = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mIsVpDragger) {//如果mIsVpDragger = false 才会进行判断
                    return false;
                }
                float endY = ev.getY();
                float endX = ev.getX();
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                // With a slop of 8, a move 20 across and 5 down marks the gesture horizontal. A
                // move 6 across is under the slop, so it still goes to the refresh handling.
                if (distanceX > mTouchSlop && distanceX > distanceY) {//判断是否水平滑动，如果是就设置 mIsVpDragger 为true;
                    mIsVpDragger = true;
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP://在ACTION_UP和ACTION_CANCEL的时候，设置mIsVpDragger = false
            case MotionEvent.ACTION_CANCEL:
                mIsVpDragger = false;
                break;
        }
        // 如果mIsVpDragger = false; 那么进入这里
        // 就会执行super.onInterceptTouchEvent(ev)
        return super.onInterceptTouchEvent(ev);
    }
}

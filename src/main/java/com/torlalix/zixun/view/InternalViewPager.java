/*
 * ViewPager that decides during each gesture whether its parent may intercept touches: it claims
 * the gesture at the down event and then, on each move, keeps the claim for mostly horizontal
 * movement and releases it for mostly vertical movement.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * 解决内部 ViewPager 的左右部分冲突问题
 */
public class InternalViewPager extends ViewPager {
    private static final String TAG = "InternalViewPager";

    public InternalViewPager(Context context) {
        super(context);
    }

    public InternalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 采用拦截的行为
     * 当左右滑动的时候就不影响外部viewpager的滑动
     * <p>
     * 参考目标：1.如果左右滑动的时候，内部viewpager响应滑动；不影响外部viewpager的滑动
     * 2.如果上下滑动的时候，内部viewpager不响应滑动；直接交给外部viewpager处理
     */
    int lastX = -1;
    int lastY = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw screen coordinates keep the deltas independent of this view's position or scrolling.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN://按下

                //告诉父类控件,不要拦截事件,全部交给自己处理
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE://移动

                // Deltas cover only the step since the previous event, not the whole gesture: 12
                // px across and 5 px down keeps the parent blocked, 3 across and 9 down lets it
                // intercept, and equal steps count as horizontal.
                int dealtX = 0;
                int dealtY = 0;
                //水平方向移动距离
                dealtX += Math.abs(x - lastX);

                //竖直方向移动距离
                dealtY += Math.abs(y - lastY);

                Log.i(TAG, "dealtX:=" + dealtX);
                Log.i(TAG, "dealtY:=" + dealtY);

                //最终判断滑动方向
                if (dealtX >= dealtY) {
                    //左右滑动交给内部viewPager处理
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    //上下滑动允许父控件拦截
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastX = x;
                lastY = y;

                break;
            case MotionEvent.ACTION_UP://抬起
                break;
            default:
                break;
        }
        // Every event still goes through normal dispatch, so paging itself is unchanged; only the
        // parent's permission to intercept is adjusted.
        return super.dispatchTouchEvent(ev);
    }
}

/*
 * Horizontal scroll view that takes over a touch gesture as soon as the finger has moved sideways
 * further than the system touch slop. The down position is recorded on ACTION_DOWN and compared on
 * later moves, and every other case defers to HorizontalScrollView.
 */
package com.torlalix.zixun.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

public class ScrollInterceptScrollView extends HorizontalScrollView {
    private int downX;
    private int downY;
    /**
     * Scaled for the display by ViewConfiguration; the shorter constructors chain to one that sets
     * it, so it is always initialised.
     */
    private int mTouchSlop;

    public ScrollInterceptScrollView(Context context) {
        this(context, null);
    }

    public ScrollInterceptScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ScrollInterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScrollInterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, so the later comparison is unaffected by this view's own
                // scroll offset.
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // take over horizontal drags beyond the touch slop
                int moveX = (int) ev.getRawX();
                // Only the x distance counts. Example: with a slop of 16, a move from 100 to 120
                // gives 20 > 16, so the event is intercepted and later moves go to this view's
                // onTouchEvent.
                if (Math.abs(moveX - downX) > mTouchSlop) {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}

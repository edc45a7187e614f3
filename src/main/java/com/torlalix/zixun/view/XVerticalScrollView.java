/*
 * Vertical scroll view that leaves mainly horizontal moves to its children by refusing to
 * intercept them.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.andview.refreshview.XScrollView;

public class XVerticalScrollView extends XScrollView {

    private float mDownPosX = 0;
    private float mDownPosY = 0;

    public XVerticalScrollView(Context context) {
        super(context);
    }

    public XVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownPosX = x;
                mDownPosY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // No touch slop applies: a move 3 across and 2 down already counts as horizontal.
                // The check is redone on every move, so interception can resume if the gesture
                // turns vertical.
                if (Math.abs(x - mDownPosX) > Math.abs(y
                        - mDownPosY)) {
                    return false;
                }
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}

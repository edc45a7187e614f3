/*
 * Stops its children from receiving touches. It intercepts every gesture at its first event, so
 * the whole touch sequence goes to this layout's own onTouchEvent.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class onIntrouchRelativeLayout extends RelativeLayout {
    public onIntrouchRelativeLayout(Context context) {
        super(context);
    }

    public onIntrouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public onIntrouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public onIntrouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning true on ACTION_DOWN claims the gesture before any child gets it. Later events of
     * that gesture then bypass this method, so returning false for them changes nothing.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_DOWN;
    }
}

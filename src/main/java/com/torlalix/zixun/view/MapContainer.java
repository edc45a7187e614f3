/*
 * FrameLayout that takes every touch gesture away from its children at the down event, so its own
 * touch handling or touch listener receives the whole gesture.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class MapContainer extends FrameLayout {


    private boolean Touchable = true;
    private ScrollView scrollView;
    private Context context;

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MapContainer(Context context) {
        super(context);
        this.context = context;
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setTouchable(boolean touchable) {
        Touchable = touchable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (scrollView != null) {
                    // Passing false clears any earlier disallow request on the scroll view and its
                    // ancestors, so they may intercept this gesture.
                    scrollView.requestDisallowInterceptTouchEvent(false);
                }

                // Returning true on down means children get no part of this gesture; after that,
                // the rest of the gesture no longer passes through this method.
                return true;
        }
        return false;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {

        super.setOnTouchListener(l);

    }
}

package com.torlalix.zixun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView under a floating header: it keeps a drag while it can scroll that way itself, and hands
 * the drag to its parent once it is at its top or bottom.
 */
public class FloatListView extends ListView {

    private float lastY;

    public FloatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // A finger moving down scrolls the list toward its top (direction -1).
                int direction = dy > 0 ? -1 : 1;
                if (dy != 0 && !canScrollVertically(direction)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}

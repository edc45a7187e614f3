package com.torlalix.zixun.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * The project's copy of zhy flowlayout's TagFlowLayout. setMaxSelectCount is the number of tags
 * that may still be chosen, so a count of 0 means no further tag can be selected (the library reads
 * 0 as "no limit"); chosen tags can still be deselected. Everything else is the library's.
 */
public class NotselectTagFlowLayout extends TagFlowLayout {

    private int maxSelectCount = -1;
    private boolean blocking = false;
    private final Rect hitRect = new Rect();

    public NotselectTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setMaxSelectCount(int count) {
        this.maxSelectCount = count;
        super.setMaxSelectCount(count);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View tag = tagAt((int) ev.getX() + getScrollX(), (int) ev.getY() + getScrollY());
            // Taken from an unchosen tag, so its click does not select it.
            blocking = maxSelectCount == 0 && tag != null && !tag.isSelected();
            if (blocking) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return blocking || super.onTouchEvent(event);
    }

    private View tagAt(int x, int y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                child.getHitRect(hitRect);
                if (hitRect.contains(x, y)) {
                    return child;
                }
            }
        }
        return null;
    }
}

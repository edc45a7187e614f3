/*
 * Forwards ScrollView's onScrollChanged to an optional listener, calling its two methods one after
 * the other with the same positions. The first method also receives this view, so one listener can
 * serve several scroll views.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll change to its listener (both callbacks).
 */
public class MuchScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(MuchScrollView scrollView, int x, int y, int oldx, int oldy);

        void onScroll(int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener;

    public MuchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // ScrollView's own handling runs before the listener is told.
        super.onScrollChanged(x, y, oldx, oldy);
        // With no listener set, or after setting null, nothing is reported.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
            scrollViewListener.onScroll(x, y, oldx, oldy);
        }
    }
}

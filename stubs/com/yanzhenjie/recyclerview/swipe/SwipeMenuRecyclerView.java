// Stand-in for recyclerview-swipe 1.0.x SwipeMenuRecyclerView, not served in that version.
// A RecyclerView whose rows (built by a SwipeMenuAdapter) open their menus by a horizontal swipe.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SwipeMenuRecyclerView extends RecyclerView {

    private SwipeMenuCreator swipeMenuCreator;
    private OnSwipeMenuItemClickListener swipeMenuItemClickListener;

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        this.swipeMenuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        this.swipeMenuItemClickListener = listener;
    }

    SwipeMenuCreator getSwipeMenuCreator() {
        return swipeMenuCreator;
    }

    /** Hands a menu button's click to the listener, with the row's adapter position. */
    void dispatchMenuClick(SwipeMenuLayout row, int menuPosition, int direction) {
        if (swipeMenuItemClickListener != null) {
            swipeMenuItemClickListener.onItemClick(row, getChildAdapterPosition(row), menuPosition, direction);
        }
    }
}

// Stand-in for recyclerview-swipe 1.0.x OnSwipeMenuItemClickListener, not served in that version.
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {

    /** direction: -1 for the right menu, 1 for the left menu. */
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}

// Stand-in for recyclerview-swipe 1.0.x SwipeMenuCreator, not served in that version.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {

    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}

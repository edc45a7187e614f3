package com.torlalix.zixun.view;

import android.content.Context;
import android.util.AttributeSet;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * The project's list with swipe menus; SwipeMenuRecyclerView does the work.
 */
public class SuperRecycler extends SwipeMenuRecyclerView {

    public SuperRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.torlalix.zixun.sunysan.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView declared in layouts; its callers use only what RecyclerView offers.
 */
public class SwipeRecyclerView extends RecyclerView {

    public SwipeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.torlalix.zixun.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list shown at full height inside a scrolling page; InsideListView does the work.
 */
public class NoScrollListView extends InsideListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

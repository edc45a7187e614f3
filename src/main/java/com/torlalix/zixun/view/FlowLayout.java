package com.torlalix.zixun.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The project's copy of zhy flowlayout's FlowLayout (rows that wrap); the library class does the work.
 */
public class FlowLayout extends com.zhy.view.flowlayout.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

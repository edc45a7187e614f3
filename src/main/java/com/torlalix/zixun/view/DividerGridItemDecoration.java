package com.torlalix.zixun.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

/**
 * Grid divider whose gaps are the drawable's intrinsic width (between columns) and height (between
 * rows); DividerGridItemDecoration2 does the work.
 */
public class DividerGridItemDecoration extends DividerGridItemDecoration2 {

    public DividerGridItemDecoration(Context context, int drawableRes) {
        super(context, RecyclerView.VERTICAL, drawableRes,
                size(context, drawableRes, true), size(context, drawableRes, false));
    }

    private static int size(Context context, int drawableRes, boolean width) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        int size = width ? drawable.getIntrinsicWidth() : drawable.getIntrinsicHeight();
        return Math.max(0, size);
    }
}

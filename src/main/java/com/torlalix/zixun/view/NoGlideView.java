package com.torlalix.zixun.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A grid (or, with one column, a list) that does not slide itself and shows every row; InsideGridView
 * does the work.
 */
public class NoGlideView extends InsideGridView {

    public NoGlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

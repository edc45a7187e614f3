/*
 * GridView that reports its full content height instead of scrolling, for use inside a scrolling
 * parent.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class InsideGridView extends GridView {


    public InsideGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InsideGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InsideGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, its top two bits
        // storing the mode; AT_MOST with it lets every row fit.
        int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }
}

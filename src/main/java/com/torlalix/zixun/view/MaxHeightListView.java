/*
 * ListView whose height can be capped by the list_max_height attribute, read once at construction
 * and applied in every measure pass.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.torlalix.zixun.R;

public class MaxHeightListView extends ListView {

    /**
     * -1 means no cap, and the getDimension default keeps that value when the attribute is
     * missing.
     */
    private float mMaxHeight = -1;

    public MaxHeightListView(Context context) {
        this(context, null);
    }

    public MaxHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The only attribute handled is the maximum height as a pixel dimension.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightListView, defStyleAttr, 0);
        int indexCount = array.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = array.getIndex(i);
            switch (index) {
                case R.styleable.MaxHeightListView_list_max_height:
                    mMaxHeight = array.getDimension(index, -1);
            }
        }
        array.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The cap applies only when it fits the parent's size: with a 400 px cap and 900 px
        // available the list is measured AT_MOST 400, with 300 available the parent's spec passes
        // unchanged. An UNSPECIFIED spec of size 0 skips any positive cap.
        super.onMeasure(widthMeasureSpec, mMaxHeight > -1 && mMaxHeight <= heightSize ? MeasureSpec.makeMeasureSpec(Float.valueOf(mMaxHeight).intValue(), MeasureSpec.AT_MOST) : heightMeasureSpec);

    }
}

/*
 * Image view that, once it has a drawable, derives its height from the offered width so the
 * picture keeps its proportions, and falls back to normal ImageView measuring when no drawable is
 * set.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {
    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null) {
            // keep the drawable's aspect ratio, rounding the height up
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: a width of 300 with a 640x480 drawable gives ceil(300*480/640) = 225. Only
            // the size of the width spec is used, not its mode.
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

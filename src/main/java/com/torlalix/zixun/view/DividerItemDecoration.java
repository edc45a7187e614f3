/*
 * Reserves a strip in front of each item, sized to the drawable, and paints the drawable there
 * across the RecyclerView's width or height inside its padding. getItemOffsets and onDraw both go
 * through hasLine, so a first item without a line gets neither the space nor the drawing.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Draws a drawable as the line in front of each item (above it in a vertical list, to its left in
 * a horizontal one); its thickness is the drawable's intrinsic height or width.
 * setFistLineGone(true) leaves out the line in front of the first item.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    /**
     * Compared with LinearLayout.VERTICAL; any other value is treated as horizontal.
     */
    private final int orientation;
    /**
     * Read on every offset and draw pass.
     */
    private boolean fistLineGone = false;

    public DividerItemDecoration(Context context, int orientation, int drawableRes) {
        this.orientation = orientation;
        this.divider = ContextCompat.getDrawable(context, drawableRes);
    }

    public void setFistLineGone(boolean fistLineGone) {
        this.fistLineGone = fistLineGone;
    }

    private boolean hasLine(View view, RecyclerView parent) {
        // Checks adapter position 0, not the first visible child, so after scrolling the topmost
        // visible item still has its line.
        return !(fistLineGone && parent.getChildAdapterPosition(view) == 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasLine(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayout.VERTICAL) {
            // Math.max guards against an intrinsic size of -1, which drawables without a size
            // (such as a plain colour) report. Such a drawable reserves no space and shows no
            // line.
            outRect.set(0, Math.max(0, divider.getIntrinsicHeight()), 0, 0);
        } else {
            outRect.set(Math.max(0, divider.getIntrinsicWidth()), 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasLine(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayout.VERTICAL) {
                // The line sits against the item's outer edge, outside its margin, and follows
                // translationY, so it moves with item animations.
                int bottom = child.getTop() - lp.topMargin + Math.round(child.getTranslationY());
                int top = bottom - Math.max(0, divider.getIntrinsicHeight());
                // Spans the list's full width inside its horizontal padding.
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                // Same as the vertical case, measured on the left edge and following translationX.
                int right = child.getLeft() - lp.leftMargin + Math.round(child.getTranslationX());
                int left = right - Math.max(0, divider.getIntrinsicWidth());
                divider.setBounds(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}

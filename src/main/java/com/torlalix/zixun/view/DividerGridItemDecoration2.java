/*
 * Sets per-item offsets in a RecyclerView grid, then paints the drawable into those offsets.
 * getItemOffsets finds a cell's span index, span size and row group, and which axis the spans run
 * across. onDraw then fills the space between each child's own bounds and its decorated bounds.
 * The drawn strips therefore follow the reserved space, even for cells that cover several spans.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid divider: gaps of dividerWidth between the columns and dividerHeight between the rows (not at
 * the outer edges), filled with the drawable. Columns keep equal widths. A GridLayoutManager's own
 * orientation and spans are used; under a plain LinearLayoutManager the list is one span laid out
 * in the given orientation.
 */
public class DividerGridItemDecoration2 extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int orientation;
    /**
     * Gap between columns, in pixels.
     */
    private final int dividerWidth;
    /**
     * Gap between rows, in pixels.
     */
    private final int dividerHeight;

    public DividerGridItemDecoration2(Context context, int orientation, int drawableRes, int dividerWidth, int dividerHeight) {
        this.divider = ContextCompat.getDrawable(context, drawableRes);
        this.orientation = orientation;
        this.dividerWidth = dividerWidth;
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed or not yet bound has no adapter position; it gets no offset at all.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // The defaults describe one span, where each position forms its own row group.
        int spanCount = 1, spanIndex = 0, spanSize = 1, group = position;
        int managerOrientation = orientation;
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spanCount = grid.getSpanCount();
            // The span index comes from the lookup, so cells that cover several spans shift the
            // index of the cells after them.
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            // group is the row index when vertical, or the column index when horizontal. It
            // decides whether a leading gap is needed.
            group = lookup.getSpanGroupIndex(position, spanCount);
            managerOrientation = grid.getOrientation();
        } else if (manager instanceof LinearLayoutManager) {
            managerOrientation = ((LinearLayoutManager) manager).getOrientation();
        }
        // The gap across the spans is shared so every span keeps the same size.
        boolean vertical = managerOrientation == RecyclerView.VERTICAL;
        int across = vertical ? dividerWidth : dividerHeight;
        int along = vertical ? dividerHeight : dividerWidth;
        // Worked example with across = 10 and spanCount = 3: span 0 gets start 0, end 7; span 1
        // gets 3, 4; span 2 gets 6, 0. Neighbouring cells add up to 7+3 = 10 and 4+6 = 10, and the
        // outer edges stay 0.
        int start = spanIndex * across / spanCount;
        // Uses spanIndex + spanSize, so a cell covering several spans takes the end share of its
        // last span.
        int end = across - (spanIndex + spanSize) * across / spanCount;
        // Only groups after the first get a leading gap, so there is no gap before the first row
        // and none after the last.
        int before = group > 0 ? along : 0;
        if (vertical) {
            // Vertical: spans run left to right, and rows stack downward.
            outRect.set(start, before, end, 0);
        } else {
            // Horizontal: spans run top to bottom, and groups are columns laid left to right.
            outRect.set(before, start, 0, end);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Returns early when there is no layout manager or the drawable resource resolved to null.
        if (manager == null || divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Decorated bounds include the insets from every decoration on the list, not only this
            // one.
            int left = manager.getDecoratedLeft(child);
            int top = manager.getDecoratedTop(child);
            int right = manager.getDecoratedRight(child);
            int bottom = manager.getDecoratedBottom(child);
            // The left and right strips cover the full decorated height; the top and bottom strips
            // cover only the child's width. Together the four fill the inset ring without
            // overlapping.
            drawStrip(c, left, top, child.getLeft(), bottom);
            drawStrip(c, child.getRight(), top, right, bottom);
            drawStrip(c, child.getLeft(), top, child.getRight(), child.getTop());
            drawStrip(c, child.getLeft(), child.getBottom(), child.getRight(), bottom);
        }
    }

    private void drawStrip(Canvas c, int left, int top, int right, int bottom) {
        // Empty strips are skipped, such as the zero insets at the grid's outer edges.
        if (right > left && bottom > top) {
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}

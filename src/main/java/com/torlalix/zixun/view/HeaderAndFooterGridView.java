/*
 * Wraps the caller's adapter in FooterAdapter. FooterAdapter pads the item cells out to whole
 * rows, then gives each footer a full row of cells: the first cell holds the footer in a
 * FullWidthLayout and the others are invisible FillerViews. The padding depends on the column
 * count, so onMeasure notifies the wrapper whenever that count changes. The wrapper also passes on
 * the inner adapter's change events through its observer.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that shows footer views under its items, each on a row of its own across the full
 * width. The adapter given to setAdapter is wrapped; getOriginalAdapter returns it.
 */
public class HeaderAndFooterGridView extends GridView {

    /**
     * Footers in the order they were added; each takes one row.
     */
    private final List<View> footerViews = new ArrayList<>();
    private ListAdapter originalAdapter;
    private FooterAdapter footerAdapter;
    /**
     * -1 makes the first measure always notify.
     */
    private int lastColumns = -1;

    public HeaderAndFooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        if (footerAdapter != null) {
            // Footers added before setAdapter are shown once a wrapper exists, because getCount
            // reads the list.
            footerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaches the old wrapper's observer so the old adapter no longer drives a discarded
        // wrapper.
        if (footerAdapter != null && originalAdapter != null) {
            originalAdapter.unregisterDataSetObserver(footerAdapter.observer);
        }
        originalAdapter = adapter;
        // A null adapter gives no wrapper, so the footers are not shown.
        footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(footerAdapter);
    }

    public ListAdapter getOriginalAdapter() {
        return originalAdapter;
    }

    private int columns() {
        // A column count that is not positive, as when auto-fit columns have not yet been worked
        // out, is treated as 1, which keeps the division and modulo below valid.
        int columns = getNumColumns();
        return columns > 0 ? columns : 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first because it settles the column count that columns() reads.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count is known only after measuring; the padding cells depend on it.
        if (footerAdapter != null && columns() != lastColumns) {
            lastColumns = columns();
            footerAdapter.notifyDataSetChanged();
        }
    }

    /** Holds a footer and measures to the grid's full inner width. */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's measured width minus its horizontal padding.
            int width = HeaderAndFooterGridView.this.getMeasuredWidth()
                    - HeaderAndFooterGridView.this.getPaddingLeft() - HeaderAndFooterGridView.this.getPaddingRight();
            // Before the grid has its own width, the column width is used.
            super.onMeasure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : widthMeasureSpec,
                    heightMeasureSpec);
        }
    }

    /**
     * An empty cell as high as the cell before it in its row: a grid starts its next row at the
     * bottom of a row's last cell.
     */
    private class FillerView extends View {

        FillerView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The cell before this one is the earlier cell in the same row. A filler at child
            // index 0 gets height 0.
            int index = HeaderAndFooterGridView.this.indexOfChild(this);
            View before = index > 0 ? HeaderAndFooterGridView.this.getChildAt(index - 1) : null;
            // Width comes from the grid's column spec; only the height is copied.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), before != null ? before.getMeasuredHeight() : 0);
        }
    }

    private class FooterAdapter extends BaseAdapter {

        private final ListAdapter adapter;
        /**
         * Passes the inner adapter's changes on to the grid so that the item, padding and footer
         * positions are recomputed.
         */
        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        FooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Registered for the wrapper's lifetime; setAdapter unregisters it when the wrapper is
            // replaced.
            adapter.registerDataSetObserver(observer);
        }

        /** Item cells plus empty cells that fill out the last item row. */
        private int paddedItemCount() {
            int columns = columns();
            // Rounds up to whole rows; for example, 7 items in 3 columns give (7+2)/3*3 = 9 cells,
            // so positions 7 and 8 are fillers.
            return (adapter.getCount() + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            // Continuing the example, 2 footers add 2*3 cells, giving 15 in total.
            return paddedItemCount() + footerViews.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            // Filler and footer positions have no data item.
            return position < adapter.getCount() ? adapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < adapter.getCount() ? adapter.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Padding and footer cells are disabled, so not all items are enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only real item positions can be clicked or selected.
            return position < adapter.getCount() && adapter.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            // Padding and footer cells use ITEM_VIEW_TYPE_IGNORE, so no extra view type is needed.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Padding cells and footers are never recycled.
            return position < adapter.getCount() ? adapter.getItemViewType(position) : ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < adapter.getCount()) {
                return adapter.getView(position, convertView, parent);
            }
            // A negative footerCell is a filler padding out the last item row.
            int footerCell = position - paddedItemCount();
            // With 9 padded cells and 3 columns, position 9 gives footer 0, positions 10 and 11
            // give fillers, and position 12 gives footer 1.
            if (footerCell >= 0 && footerCell % columns() == 0) {
                View footer = footerViews.get(footerCell / columns());
                // A view can have only one parent, and each call builds a new holder, so the
                // footer is detached from the previous one first.
                if (footer.getParent() instanceof ViewGroup) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                FullWidthLayout holder = new FullWidthLayout(parent.getContext());
                holder.addView(footer);
                return holder;
            }
            View empty = new FillerView(parent.getContext());
            // INVISIBLE still takes space in the row, so the following row keeps its place.
            empty.setVisibility(INVISIBLE);
            return empty;
        }
    }
}

/*
 * Wraps another adapter, placing header views before its items and footer views after them in one
 * position space. Headers and footers take their view types from their SparseArray keys, which
 * lets creation, binding and grid spans tell them apart from inner items. Inner items are
 * delegated with positions shifted by the header count. Header and footer holders are built from
 * the stored views and never bound.
 */
package com.torlalix.zixun.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class HeadAndFootAdapter extends RecyclerView.Adapter {

    /**
     * Keys are the view types; SparseArrayCompat keeps keys sorted, so keyAt(i) gives the i-th
     * header in the order added.
     */
    private android.support.v4.util.SparseArrayCompat<View> headViews = new android.support.v4.util.SparseArrayCompat<>();
    private android.support.v4.util.SparseArrayCompat<View> footViews = new android.support.v4.util.SparseArrayCompat<>();
    private RecyclerView.Adapter innerAdapter;

    public HeadAndFootAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer types are checked first, so no inner view type may equal any of their
        // keys.
        if (headViews.get(viewType) != null) {
            return ViewHolder.create(parent.getContext(), headViews.get(viewType));
        } else if (footViews.get(viewType) != null) {
            return ViewHolder.create(parent.getContext(), footViews.get(viewType));
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // Headers fill positions 0 to header count minus 1, so the position indexes the header
            // array directly.
            return headViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            // E.g. 2 headers, 5 inner items and 1 footer: position 7 gives footer index 7 − 7 = 0,
            // while position 4 maps to inner position 2.
            int headAndInnerSize = getHeaderCount() + getInnerItemCount();
            return footViews.keyAt(position - headAndInnerSize);
        } else {
            int adjustPosition = position - headViews.size();
            return innerAdapter.getItemViewType(adjustPosition);
        }
    }

    private int getInnerItemCount() {
        return innerAdapter.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)
                || isFooterPosition(position)) {
            // Header and footer holders wrap fixed views, so there is nothing to bind.
            return;
        }
        int adjustPosition = position - getHeaderCount();
        innerAdapter.onBindViewHolder(holder, adjustPosition);
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getInnerItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        GridSpanUtils.SpanSizeProvider provider = new GridSpanUtils.SpanSizeProvider() {
            @Override
            public int getSpanSize2(GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup spanSizeLookup, int position) {
                // In a grid, header and footer rows take every span; inner rows keep the previous
                // lookup's size, or 1 when there was none.
                int viewType = getItemViewType(position);
                if (headViews.get(viewType) != null) {
                    return gridLayoutManager.getSpanCount();
                }
                if (footViews.get(viewType) != null) {
                    return gridLayoutManager.getSpanCount();
                }
                if (spanSizeLookup != null) {
                    return spanSizeLookup.getSpanSize(position);
                }
                return 1;
            }
        };

        GridSpanUtils.attachGridSpan(innerAdapter, recyclerView, provider);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);
        // The layout position decides whether this holder is a header or footer that should span
        // the full width.
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position)
                || isFooterPosition(position)) {
            GridSpanUtils.setFullSpan(holder);
        }
    }

    private boolean isHeaderPosition(int pos) {
        return pos < getHeaderCount();
    }

    private boolean isFooterPosition(int pos) {
        int lastPosition = getHeaderCount() + getInnerItemCount();
        return pos >= lastPosition;
    }

    public void addHeaderView(View view) {
        // Keys start at 100000 and grow by one per header, so the second header gets type 100001.
        headViews.put(headViews.size() + 100000, view);
    }

    public int getHeaderCount() {
        return headViews.size();
    }

    public int getFooterCount() {
        return footViews.size();
    }
}

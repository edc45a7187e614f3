/*
 * A RecyclerView that swaps visibility with a caller-given empty view. An observer on the current
 * adapter shows the empty view and hides the list when the item count is zero, and does the
 * reverse otherwise. setAdapter moves that observer from the old adapter to the new one and runs
 * the check at once.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class StingyRecyclerView extends RecyclerView {

    public StingyRecyclerView(Context context) {
        super(context);
    }

    public StingyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StingyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Optional; while it is null the observer changes nothing. Setting it does not run the check,
     * so the next data change or setAdapter call decides the visibility.
     */
    private View mEmptyView;

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    /**
     * 监听数据是否变化
     */
    private AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            Adapter<?> adapter = getAdapter();
            if (adapter != null && mEmptyView != null) {
                if (adapter.getItemCount() == 0) {
                    mEmptyView.setVisibility(VISIBLE);
                    StingyRecyclerView.this.setVisibility(GONE);
                } else {
                    mEmptyView.setVisibility(GONE);
                    StingyRecyclerView.this.setVisibility(VISIBLE);
                }
            }
        }

        // Inserts and removals change the count, so both rerun the full check; other range
        // notifications keep their default no-op.
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering first stops a replaced adapter from still toggling this view's visibility.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        emptyObserver.onChanged();
    }
}

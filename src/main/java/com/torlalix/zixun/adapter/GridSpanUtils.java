/*
 * Helpers for making list items span columns: attachGridSpan forwards the attach callback to the
 * adapter and, for a GridLayoutManager, routes every span-size query through a SpanSizeProvider;
 * setFullSpan marks a single holder as full-width under a StaggeredGridLayoutManager.
 */
package com.torlalix.zixun.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

public class GridSpanUtils {

    public static void attachGridSpan(RecyclerView.Adapter adapter, RecyclerView recyclerView,
                                      final SpanSizeProvider provider) {
        adapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Any other layout manager, including a staggered one or null, is left untouched;
        // staggered grids are handled per holder by setFullSpan instead.
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            // Captured before it is replaced so the provider can fall back to the default sizing,
            // for example returning gridMg.getSpanCount() for a header row and delegating to this
            // lookup for every other position.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // Span sizes are decided by the provider, which also gets the previous lookup
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return provider.getSpanSize2(gridLayoutManager, spanSizeLookup, position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
                                          }

                                      }

    public static void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params =
                    (StaggeredGridLayoutManager.LayoutParams) lp;
            params.setFullSpan(true);
        }
    }

    /**
     * Implementations return how many of the grid's spans the item at the given position occupies.
     */
    public interface SpanSizeProvider {
        int getSpanSize2(GridLayoutManager gridMg, GridLayoutManager.SpanSizeLookup
                gridSpanLookup, int position);
    }

}

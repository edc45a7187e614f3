package com.torlalix.zixun.intereface;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.torlalix.zixun.adapter.TreeImageAdapter;

/**
 * 苗木图片拖动排序：只有图片项能拖，也只能拖到图片项上；松手后告诉适配器新位置。
 */
public class OnItemCallbackHelper extends ItemTouchHelper.Callback {

    private final TreeImageAdapter adapter;

    public OnItemCallbackHelper(TreeImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getItemViewType() != TreeImageAdapter.TYPE_NORMAL) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (target.getItemViewType() != TreeImageAdapter.TYPE_NORMAL) {
            return false;
        }
        adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        adapter.onPositionChanged(viewHolder.getAdapterPosition());
    }
}

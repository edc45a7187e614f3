/*
 * Supplies six rows of the home buy item layout. The binding step only casts the holder and sets
 * no data.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlalix.zixun.R;

public class HomeBuyRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Taken from the first parent passed to onCreateViewHolder and reused for every later
     * inflation.
     */
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        if (context == null) {
            context = group.getContext();
        }
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_home_buy_recycler_item, group, false);
        return new HomeBuyItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeBuyItemHolder itemHolder = (HomeBuyItemHolder) holder;
    }

    @Override
    public int getItemCount() {
        // The count is constant and depends on no data.
        return 6;
    }

    class HomeBuyItemHolder extends RecyclerView.ViewHolder {
        private HomeBuyItemHolder(View itemView) {
            super(itemView);
        }
    }
}

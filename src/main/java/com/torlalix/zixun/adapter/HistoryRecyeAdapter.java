/*
 * Shows each SearchHistory in the list as a single text row holding its title. The list starts
 * empty, and the item count is always its size.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecyeAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<SearchHistory> histories = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        // Inflates with the parent's context, so binding needs no stored context.
        View itemView = LayoutInflater.from(group.getContext()).inflate(R.layout.view_history_text, group,false);
        return new HistoryItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryItemHolder itemHolder = (HistoryItemHolder) holder;
        // position runs from 0 to size minus 1, matching the count from getItemCount.
        SearchHistory searchHistory =histories.get(position);
        itemHolder.titleText.setText(searchHistory.getTitle());
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    /**
     * Holds the single text view each row displays.
     */
    class HistoryItemHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        private HistoryItemHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.historyItem_text);
        }
    }
}

/*
 * Drives a row of text tabs in which at most one position is highlighted with a darker colour and
 * a visible underline, while the rest are grey with the line hidden. Items start empty and are
 * added one string at a time with addItem or removed together with clearItems, and each of these
 * calls forces a full refresh. The highlight follows selectedPosition. A tap sets it before
 * reporting to the OnGroupSelectListener, and setSelectedPosition changes it after a range check
 * and then refreshes.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlalix.zixun.R;

import java.util.ArrayList;
import java.util.List;

public class HomeGroupRecyeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> items;
    private OnGroupSelectListener listener;
    /**
     * Starts at 0, so the first item added is highlighted; clearItems keeps this value, so the
     * same index is highlighted again after a refill.
     */
    private int selectedPosition = 0;

    public HomeGroupRecyeAdapter(Context context, OnGroupSelectListener listener) {
        this.context = context;
        this.listener = listener;
        items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_home_group_item, parent, false);
        return new GroupItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, final int position) {
        GroupItemHolder holder = (GroupItemHolder) baseHolder;
        String item = items.get(position);

        holder.textView.setText(item);

        // Each branch sets both the colour and the line visibility because holders are recycled;
        // setting them in only one branch would leave a stale highlight on a reused row.
        if (selectedPosition == position) {
            holder.textView.setTextColor(ContextCompat.getColor(context,R.color.text_night_rider));
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.textView.setTextColor(ContextCompat.getColor(context,R.color.text_gray_dim));
            holder.lineView.setVisibility(View.INVISIBLE);
        }

        // The listener is called without a null check, so the one passed to the constructor must
        // be non-null. A tap stores the position but does not notify, so the highlight is redrawn
        // only on the next rebind, for example when the listener calls setSelectedPosition.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                listener.onSelected(position);
            }
        });
    }

    public void setSelectedPosition(int selectedPosition) {
        // Out-of-range values are ignored: with three items, -1 or 3 leave both the selection and
        // the display unchanged.
        if (selectedPosition < 0 || selectedPosition >= items.size()) return;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem(String item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void clearItems() {
        // Removing the list from itself empties it; selectedPosition keeps its old value.
        items.removeAll(items);
        notifyDataSetChanged();
    }

    class GroupItemHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView textView;
        View lineView;

        private GroupItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            textView = (TextView) itemView.findViewById(R.id.groupItem_textView);
            lineView = itemView.findViewById(R.id.groupItem_lineView);
        }
    }

    public interface OnGroupSelectListener {
        void onSelected(int position);
    }

}

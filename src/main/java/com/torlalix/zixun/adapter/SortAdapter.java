/*
 * Renders a vertical list of sort options where the option at selectedPosition shows an arrow and
 * green text and the rest are gray. A tap highlights the row immediately, reports the position
 * through PositionListener and redraws the list; since the redraw uses selectedPosition, the owner
 * has to call setSelectedPosition for the highlight to stay.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.intereface.PositionListener;

import java.util.ArrayList;

public class SortAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> items;
    public PositionListener listener;
    /**
     * Defaults to 0, so the first option is highlighted until set.
     */
    private int selectedPosition;

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
    /**
     * Optional; clicks skip the callback when it is null.
     */
    public void setOnSortSelectListener(PositionListener listener) {
        this.listener = listener;
    }
    public SortAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position itself, not the label, and getItemId always returns 0.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SortHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_sort, null);
            holder = new SortHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SortHolder) convertView.getTag();
        }

        holder.nameView.setText(items.get(position));
        // Example: with selectedPosition 2, row 2 shows the arrow in gray_green and rows 0, 1 and
        // 3 are gray without an arrow.
        if (selectedPosition != position) {
            holder.arrowView.setVisibility(View.GONE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.gray_green));
        }
        // The option with exactly this label is always shown dimmed with text_transparent10 and no
        // arrow, overriding the selection state; its click handler is still attached.
        if (holder.nameView.getText().equals("信用")) {
            holder.arrowView.setVisibility(View.GONE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.text_transparent10));
        } else if (selectedPosition != position) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.gray));
        }
        final SortHolder clickHolder = holder;
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickHolder.nameView.isSelected()) {
                    clickHolder.arrowView.setVisibility(View.GONE);
                } else {
                    clickHolder.arrowView.setVisibility(View.VISIBLE);
                    clickHolder.nameView.setTextColor(context.getResources().getColor(R.color.gray_green));
                    if(listener!=null){
                       listener.onPositionSelected(position);
                    }

                }
                // Redraws every row from selectedPosition, which replaces the colours set just
                // above.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class SortHolder {
        TextView nameView;
        ImageView arrowView;

        public SortHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.adapter_sort_tv);
            arrowView = (ImageView) view.findViewById(R.id.adapter_sort_img);
        }
    }
}

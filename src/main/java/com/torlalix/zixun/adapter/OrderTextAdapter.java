/*
 * Shows a list of text options with one selected row drawn in inverted colors: a white background
 * with gray text, while the others are gray with white text. Each row except the first has an
 * extra icon. Clicks are reported through a PairCallback: the icon passes null as the second value
 * and the row passes true, so one listener can tell the two apart.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.intereface.PairCallback;
import com.torlalix.zixun.utils.UIUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class OrderTextAdapter extends CommonAdapter {

    /**
     * Defaults to 0, so the first row starts out selected.
     */
    private int selectedPosition;

    @Override
    protected void convert(ViewHolder holder, Object item, int position) {

        // Every item in the data list must be a String, or this cast fails.
        bindText(holder, (String) item, position);
    }



    public void setSelectedPosition(int selectedPosition) {
        // This only stores the index. Rows repaint on their next bind, so the caller must refresh
        // the adapter to see the change.
        this.selectedPosition = selectedPosition;
    }

    public OrderTextAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
    }

    protected void bindText(ViewHolder holder, String item, final int position) {
        TextView textView = (TextView) holder.getView(R.id.order_tv_left);
        holder.setText(R.id.order_tv_left, item);
        // Both the background and the text color are set on every bind, so recycled rows never
        // keep the selected look.
        if (selectedPosition == position) {
            holder.getView(R.id.adpter_order_rel).setBackgroundResource(R.color.white);
            textView.setTextColor(UIUtils.getColor(mContext, R.color.text_gray));
        } else {
            holder.getView(R.id.adpter_order_rel).setBackgroundResource(R.color.text_gray);
            textView.setTextColor(UIUtils.getColor(mContext, R.color.white));
        }
        if (position == 0) {
            // The first row never shows the icon, so its icon callback cannot be triggered from
            // the UI.
            holder.getView(R.id.order_tv_img).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.order_tv_img).setVisibility(View.VISIBLE);
        }
        holder.getView(R.id.order_tv_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // A null second value marks an icon click, as opposed to the true sent for a
                    // row click.
                    itemClickListener.onPairResult(position, null);
                }
            }
        });

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onPairResult(position, true);
                }
            }
        });
    }

    private PairCallback itemClickListener;

    public void setOnItemClickListener(PairCallback listener) {
        this.itemClickListener = listener;
    }



}

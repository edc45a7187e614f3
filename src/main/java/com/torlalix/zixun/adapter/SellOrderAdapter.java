/*
 * Shows each SellOrder as a row with its title, its order count as text and its waiting-order
 * count in a separately fetched TextView. A tap anywhere on the row reports the row's position to
 * the registered ItemCheckListener with the flag false.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.SellOrder;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * SellOrderAdapter
 */
public class SellOrderAdapter extends CommAdapter<SellOrder> {


    private ItemCheckListener actionListener;
    public void setActionListener(ItemCheckListener actionListener){this.actionListener = actionListener;}

    public SellOrderAdapter(Context context, int layoutId, List<SellOrder> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convertItem(ViewHolder holder, SellOrder sellOrder, final int position) {

        holder.setText(R.id.adapter_sellorder_type, sellOrder.title);
        holder.setText(R.id.adapter_sellorder_count,sellOrder.orderCount + "");
        TextView order = holder.getView(R.id.adapter_sellorder_order);
        order.setText(sellOrder.waitingOrderCount);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when the row was bound; with no listener set,
                // the tap does nothing.
                if(actionListener != null)actionListener.onItemChecked(position,false);
            }
        });
    }
}

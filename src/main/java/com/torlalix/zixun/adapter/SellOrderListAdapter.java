/*
 * Fills each OrderList row with the order time, the group's avatar, name and type badge, the item
 * name, the quantity with its unit, a total price and a supply status label, and forwards row taps
 * to the ItemCheckListener with the flag true. The context given to the constructor is kept for
 * avatar loading and for clearMemory, which an owner can call to have UIUtils release image
 * memory.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.OrderList;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.TimeUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.CircleImageView;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 *SellOrderListAdapter
 */
public class SellOrderListAdapter extends CommAdapter<OrderList> {
    private Context context;
    private ItemCheckListener actionListener;

    public void setActionListener(ItemCheckListener actionListener) {
        this.actionListener = actionListener;
    }

    public SellOrderListAdapter(Context context, int layoutId, List<OrderList> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    @Override
    protected void convertItem(ViewHolder holder, OrderList orderList, final int position) {
        // createdAt is parsed with TimeFormat2 into a timestamp and then printed again with
        // TimeFormat5, so createdAt must match TimeFormat2.
        holder.setText(R.id.receiver_order_time, TimeUtils.timeStamp2Date(TimeUtils.getTime(TimeUtils.TimeFormat2, orderList.createdAt), TimeUtils.TimeFormat5));
        CircleImageView view = holder.getView(R.id.receiver_order_img);
        // The circle is drawn with no visible border.
        view.setBorderColor(Color.TRANSPARENT);
        // orderList.group and its avatar, type and name must be non-null here. An empty avatar falls back
        // to a default image: "company" and "group" each get their own, and any other type gets
        // the person image.
        if (orderList.group.avatar.equals("")) {
            if (orderList.group.type.equals("company")) {
                view.setImageResource(R.mipmap.default_company);
            } else if (orderList.group.type.equals("group")) {
                view.setImageResource(R.mipmap.default_group);
            } else {
                view.setImageResource(R.mipmap.default_person);
            }
        } else {
            UIUtils.loadUrl(context, orderList.group.avatar, view);
        }
        // Every occurrence of the literal 个人项目 is removed from the group name before it is shown.
        holder.setText(R.id.receiver_order_company, orderList.group.name.replace("个人项目",""));
        ImageView icon = holder.getView(R.id.receiver_order_compnay_img);
        TextView textView = holder.getView(R.id.receiver_order_compnay_tag);
        OtherUtils.inintType(orderList.group, textView, icon);
        holder.setText(R.id.receiver_order_name, orderList.mu_name);
        // String concatenation: amount is followed directly by unit, with no space between them.
        holder.setText(R.id.receiver_order_purchasecount, orderList.amount + orderList.unit);
        // The total comes from OtherUtils.handleAllPrice using the unit price and the amount,
        // prefixed with the fullwidth yen/yuan sign U+FFE5.
        holder.setText(R.id.receiver_order_account, "\uffe5" + OtherUtils.handleAllPrice(orderList.current_price, orderList.amount));
        //进行order状态的判断
        holder.setText(R.id.receiver_order_status,OtherUtils.handleStatus(orderList.supply_status));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True marks a tap on an order-list row; SellOrderAdapter sends false for its
                // rows.
                if(actionListener != null)actionListener.onItemChecked(position,true);
            }
        });
    }

    public void clearMemory(){
        UIUtils.cleanMemory(context);
    }
}

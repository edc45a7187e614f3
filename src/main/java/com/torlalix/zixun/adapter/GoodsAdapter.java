/*
 * Fills one order row per OrderList on top of CommAdapter and opens OrderDetailActivity when the
 * row is tapped. All of the work happens in convertItem. It sets the group's avatar or a fallback
 * image, an optional delivery time, the supplier name, the type tag and icon, the tree-type count,
 * a lawn and nursery-stock transport summary, the order number, the total with freight, and the
 * status text. The stored Context is used for image loading and navigation.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.OrderDetailActivity;
import com.torlalix.zixun.bean.OrderList;
import com.torlalix.zixun.bean.TACMsg;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.sunysan.util.DecimalUtils;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.TimeUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.CircleImageView;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public  class GoodsAdapter extends CommAdapter<OrderList> {
    private Context context;
    public GoodsAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    @Override
    protected void convertItem(ViewHolder holder, final OrderList orderList, int position) {
        CircleImageView imageView = holder.getView(R.id.adapter_take_good_head);
        TACMsg tacMsg = orderList.group;

        // delivery_time goes through two TimeUtils conversions. The result is shown only when the
        // ship type is not the self-pickup value checked below.
        String time = TimeUtils.getTime(TimeUtils.TimeFormat8,orderList.delivery_time);

        time = TimeUtils.timeStamp2Date(time ,TimeUtils.TimeFormat9);

        // An empty avatar falls back to a bundled image chosen by type: company, group, or the
        // person image for any other type. A null avatar or type throws, because equals is called
        // on the field.
        if (tacMsg.avatar.equals("")) {
            if (tacMsg.type.equals("company")) {
                imageView.setImageResource(R.mipmap.default_company);
            } else if (tacMsg.type.equals("group")) {
                imageView.setImageResource(R.mipmap.default_group);
            } else {
                imageView.setImageResource(R.mipmap.default_person);
            }
        } else {
            UIUtils.loadUrl(context, tacMsg.avatar, imageView);
        }

        // For self-pickup the time text is set to empty rather than hidden, so a recycled row
        // never shows another order's time.
        if (orderList.ship_type_collect.equals("买家自提苗木")){
            holder.setText(R.id.take_goods_time,"");
        }else {
            holder.setText(R.id.take_goods_time,"预定到货时间:"+time);
        }

        holder.setText(R.id.adapter_take_goods_company,orderList.supply_group_name);

        OtherUtils.inintType(tacMsg, (TextView) holder.getView(R.id.adapter_take_good_tag),(ImageView) holder.getView(R.id.adapter_take_good_icon));
        holder.setText(R.id.adapter_take_goods_size,orderList.tree_type_count + "种");

        // transport count: lawn first, then nursery stock
        String transportCount = "";
        // Entry 1 is the lawn count and entry 0 the nursery-stock count; each value is compared
        // with the string "0". With lawn "3" and stock "0" only the lawn part appears. With both
        // non-zero the two parts are joined by " · ". With both "0" the text stays empty. The list
        // needs at least two entries, or get(1) throws.
        if (!orderList.sendCountDetailsList.get(1).value.equals("0")){
            transportCount = "草坪"+orderList.sendCountDetailsList.get(1).value+orderList.sendCountDetailsList.get(1).key;
            if (!orderList.sendCountDetailsList.get(0).value.equals("0")){
                transportCount += " · 苗木"+orderList.sendCountDetailsList.get(0).value+orderList.sendCountDetailsList.get(0).key;
            }
        }else if (!orderList.sendCountDetailsList.get(0).value.equals("0")){
            transportCount = "苗木"+orderList.sendCountDetailsList.get(0).value+orderList.sendCountDetailsList.get(0).key;
        }

        holder.setText(R.id.adapter_take_goods_transport_count,transportCount);

        holder.setText(R.id.adapter_take_goods_sn,"订单号  "+ orderList.sn);

        // A non-numeric total_price or current_freight throws NumberFormatException and stops the
        // bind. Concatenating current_freight with "" turns it into a string before parsing.
        // DecimalUtils.addDecimal combines the two values, and the result is shown after the ￥
        // sign.
        double totalPrice = Double.parseDouble(orderList.total_price);

        double freight = Double.parseDouble(orderList.current_freight + "");
        String allcount = DecimalUtils.addDecimal(Double.valueOf(totalPrice), Double.valueOf(freight)) + "";

        holder.setText(R.id.take_goods_allcount,"￥"+allcount);
        holder.setText(R.id.adapter_take_goods_status, OtherUtils.getBuyStatus(orderList.trade_status));

        // Only the order's objectId goes into the Bundle, not the OrderList object itself.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("objectId",orderList.objectId);
                Navigator.startActivityWithExtras(context , OrderDetailActivity.class , bundle);
            }
        });
    }
}

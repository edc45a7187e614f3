/*
 * Binds order rows for two list kinds chosen by type: 3 and 4. The row shows the buyer group's
 * avatar or a default image, the item counts, the order number, price plus freight, and a status
 * text taken from the shipment or trade code. convertItem is called for each row through
 * CommAdapter. The status text it sets earlier is read back near the end to pick the purchase
 * label. A tap opens a details activity that depends on type.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.OrderList;
import com.torlalix.zixun.sunysan.activity.OrderYhShDetailsActivity;
import com.torlalix.zixun.sunysan.activity.WaybillDetailsAct;
import com.torlalix.zixun.sunysan.util.DecimalUtils;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.TimeUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.CircleImageView;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class WayBillAdapter extends CommAdapter<OrderList> {
    private Context context;
    /**
     * Only 3 and 4 set the status and time fields and open a details screen on tap. Any other
     * value leaves those fields as the layout or a recycled row had them.
     */
    private int type;

    public WayBillAdapter(Context context, int layoutId, List<OrderList> datas, int type) {
        super(context, layoutId, datas);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void convertItem(ViewHolder holder, final OrderList orderList, int position) {
        double totalAccount = 0;
        CircleImageView view = holder.getView(R.id.receiver_order_img);
        view.setBorderColor(Color.TRANSPARENT);
        // An empty avatar falls back to a default image for company, group, or anything else as a
        // person. Otherwise the URL is loaded.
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
        // The group name is shown with this literal substring removed.
        holder.setText(R.id.receiver_order_company, orderList.purchase_group_name.replace("个人项目", ""));
        holder.setText(R.id.receiver_order_name, orderList.tree_type_count + "种");

        String purchasecount = "";
        // sendCountDetailsList needs at least two entries, each holding a numeric value string and
        // a unit key. Example: index 1 = "3" with key k1 and index 0 = "5" with key k0 gives
        // "草坪3k1 · 苗木5k0". If index 1 is "0", the text is just "苗木5k0". If both are "0", it is
        // empty.
        if (!orderList.sendCountDetailsList.get(1).value.equals("0")) {
            purchasecount = "草坪" + orderList.sendCountDetailsList.get(1).value + orderList.sendCountDetailsList.get(1).key;
            double total = Double.valueOf(orderList.sendCountDetailsList.get(1).value);

            if (!orderList.sendCountDetailsList.get(0).value.equals("0")) {
                purchasecount += " · 苗木" + orderList.sendCountDetailsList.get(0).value + orderList.sendCountDetailsList.get(0).key;
                totalAccount = DecimalUtils.addDecimal(Double.valueOf(orderList.sendCountDetailsList.get(0).value), Double.valueOf(total)).doubleValue();
            }
        } else {
            if (!orderList.sendCountDetailsList.get(0).value.equals("0")) {
                purchasecount += "苗木" + orderList.sendCountDetailsList.get(0).value + orderList.sendCountDetailsList.get(0).key;
                totalAccount += Double.valueOf(orderList.sendCountDetailsList.get(0).value);
            }
        }
        holder.setText(R.id.receiver_order_purchasecount, purchasecount);
        ImageView imageView = holder.getView(R.id.receiver_order_compnay_img);
        TextView textView = holder.getView(R.id.receiver_order_compnay_tag);
        OtherUtils.inintType(orderList.group, textView, imageView);
        holder.setText(R.id.item_waybill_num, "订单号 " + orderList.sn);
        // "-1" marks a negotiable price and shows the literal text in place of an amount.
        if (orderList.total_price.equals("-1")) {
            holder.setText(R.id.receiver_order_account, "面议");
        } else {
            double totalPrice = Double.parseDouble(orderList.total_price);
            // current_freight goes through string concatenation before parsing, so only its string
            // form needs to parse as a number. The row shows "￥" followed by total_price plus
            // freight, added with DecimalUtils.addDecimal.
            double current_freight = Double.parseDouble(orderList.current_freight + "");
            holder.setText(R.id.receiver_order_account, "￥" + DecimalUtils.addDecimal(Double.valueOf(totalPrice), Double.valueOf(current_freight)));
        }
        // delivery_time is parsed with TimeFormat8 and shown in TimeFormat9.
        if (type == 3) {
            holder.setText(R.id.recevier_order_account, "合计· ");
            holder.setText(R.id.receiver_order_time, TimeUtils.timeStamp2Date(TimeUtils.getTime(TimeUtils.TimeFormat8, orderList.delivery_time), TimeUtils.TimeFormat9));
            // Shipment codes 610, 700 and 620 get fixed texts. Any other code is shown as its raw
            // number.
            if (orderList.shipment_status == 610) {
                holder.setText(R.id.receiver_order_status, "等待运费报价");
            } else if (orderList.shipment_status == 700) {
                holder.setText(R.id.receiver_order_status, "待发货");
            } else if (orderList.shipment_status == 620) {
                holder.setText(R.id.receiver_order_status, "等待买家确认运输");
            } else holder.setText(R.id.receiver_order_status, orderList.shipment_status + "");
        } else if (type == 4) {
            holder.setText(R.id.recevier_order_account, "合计· ");
            holder.setText(R.id.receiver_order_time, TimeUtils.timeStamp2Date(TimeUtils.getTime(TimeUtils.TimeFormat8, orderList.delivery_time), TimeUtils.TimeFormat9));
            // Trade codes 812 and 920 get fixed texts. Any other code is shown as its raw number.
            if (orderList.trade_status == 812) {
                holder.setText(R.id.receiver_order_status, "等待买家收货");
            } else if (orderList.trade_status == 920) {
                holder.setText(R.id.receiver_order_status, "已收货");
            } else holder.setText(R.id.receiver_order_status, orderList.trade_status + "");
        }
        // Both targets get the group's objectId as groupId and the order's objectId as id. A row
        // with any other type does nothing on tap.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View v) {
                                                           if (type == 3) {
                                                               Intent intent = new Intent(context, WaybillDetailsAct.class);
                                                               intent.putExtra("groupId", orderList.group.objectId);
                                                               intent.putExtra("id", orderList.objectId);
                                                               context.startActivity(intent);
                                                           } else if (type == 4) {
                                                               Intent intent = new Intent(context, OrderYhShDetailsActivity.class);
                                                               intent.putExtra("groupId", orderList.group.objectId);
                                                               intent.putExtra("id", orderList.objectId);
                                                               context.startActivity(intent);
                                                           }
                                                       }
                                                   }

        );
        // Only this pickup method clears the receiver_order text. Other methods leave it as it
        // was.
        if (orderList.ship_type_collect.equals("买家自提苗木")) {
            holder.setText(R.id.receiver_order, "");
        }
        // This must run after the status is set above. The two pre-quote status texts (610 and 620
        // under type 3) pick the pre-purchase label, and anything else picks the plain one.
        TextView statusView = holder.getView(R.id.receiver_order_status);
        if (statusView.getText().toString().equals("等待运费报价") || statusView.getText().toString().equals("等待买家确认运输")) {
            holder.setText(R.id.caigou_miaomu, "预采购苗木 · ");
        } else {
            holder.setText(R.id.caigou_miaomu, "采购苗木 · ");
        }
    }

    /**
     * Passes this adapter's context to UIUtils.cleanMemory.
     */
    public void clearMemory() {
        UIUtils.cleanMemory(context);
    }
}

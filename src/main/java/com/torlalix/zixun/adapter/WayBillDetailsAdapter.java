/*
 * Binds one row per Carriage in an order's details: the tree's price with a struck-through
 * original price, the payment kind, name, description, quantity, origin address and first photo.
 * convertItem is called for each row through CommAdapter. Tapping the photo opens a preview of the
 * tree. Tapping the row opens an inspection report, but only when the tree's check_type is not 0.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.PreViewActivity;
import com.torlalix.zixun.activity.YanMiaoReportActivity;
import com.torlalix.zixun.bean.Carriage;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class WayBillDetailsAdapter extends CommAdapter<Carriage> {
    private Context context;

    public WayBillDetailsAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    @Override
    protected void convertItem(ViewHolder holder, final Carriage carriage, int position) {
        TextView oldPriceView = holder.getView(R.id.old_tree_price);
        // Strike-through marks the original price as the old one next to the current price.
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Equal prices hide the old price entirely.
        if (carriage.tree.original_price.doubleValue() == carriage.tree.current_price.doubleValue()) {
            oldPriceView.setVisibility(View.GONE);
        } else
            // -1 means the price is negotiable
            if (carriage.tree.original_price.doubleValue() == -1) {
                oldPriceView.setVisibility(View.VISIBLE);
                oldPriceView.setText("面议");
            } else {
                oldPriceView.setVisibility(View.VISIBLE);
                // Example: an original_price of 120 shows "￥120" followed by the unit that
                // OtherUtils.setUnit gives for the plan.
                oldPriceView.setText("￥" + carriage.tree.original_price + OtherUtils.setUnit(carriage.tree.plan));
            }

        // pay_type codes "1" to "3" pick a payment text. Any other code leaves tree_num as the
        // layout or a recycled row had it.
        if (carriage.pay_type.equals("1"))
            holder.setText(R.id.tree_num, "货到付款");
        else if (carriage.pay_type.equals("2"))
            holder.setText(R.id.tree_num, "上车付款");
        else if (carriage.pay_type.equals("3"))
            holder.setText(R.id.tree_num, "分期付款");
        // Takes the first character of plan, so an empty plan throws
        // StringIndexOutOfBoundsException.
        String planInitial = carriage.tree.plan.substring(0, 1);
        String description = OtherUtils.handleMsg(carriage.tree);
        holder.setText(R.id.tree_name, carriage.tree.mu_name);
        holder.setText(R.id.tree_alone_name, planInitial);
        holder.setText(R.id.tree_text_string, description);

        // -1 shows the negotiable text. Otherwise OtherUtils.handPrice formats the price string
        // for the plan.
        if (carriage.tree.current_price.doubleValue() == -1) {
            holder.setText(R.id.tree_price, "面议");
        } else {
            String price = OtherUtils.handPrice(carriage.tree.current_price + "", carriage.tree.plan);
            holder.setText(R.id.tree_price, price);
        }
        // The quantity is followed by the same plan-based unit as the old price.
        holder.setText(R.id.yunshu_num, "采购数量" + carriage.tree.send_count + OtherUtils.setUnit(carriage.tree.plan));
        // The origin address is province, city and detail address joined with no separator.
        holder.setText(R.id.tree_group_name, carriage.tree.factory.getProvince() + carriage.tree.factory.getCity() + carriage.tree.factory.getDetailAdress());
        // This label check uses the carriage's own check_type. The row tap below uses the tree's
        // check_type.
        if (carriage.check_type == 0) {
            holder.setText(R.id.tree_about, "");
            TextView textView = holder.getView(R.id.tree_about);
            textView.setTextColor(context.getResources().getColor(R.color.gray));
        }
        List<String> listImgUrl = new ArrayList<>();
        // photo is a JSON array string of image URLs. Only the first is loaded, and an empty array
        // loads nothing.
        JSONArray data = JsonUtil.parseArray(carriage.tree.photo);
        for (int i = 0; i < data.length(); i++) {
            listImgUrl.add(JsonUtil.getStringAt(data, i));
        }
        if (!listImgUrl.isEmpty()) {
            String img_url = listImgUrl.get(0);
            UIUtils.loadUrl(context, img_url, (ImageView) holder.getView(R.id.imageView));
        }
        holder.getView(R.id.imageView).setOnClickListener(new View.OnClickListener() {
                                                              @Override
                                                              public void onClick(View v) {
                                                                  Bundle bundle = new Bundle();
                                                                  bundle.putSerializable("miaomu", carriage.tree);
                                                                  // The login kind is read at tap time, not at bind
                                                                  // time, and is passed as the boolean "type".
                                                                  boolean type = UserPrefs.isSellLogin(context);
                                                                  bundle.putBoolean("type", type);
                                                                  Navigator.startActivityWithExtras(context, PreViewActivity.class, bundle);
                                                              }
                                                          }

        );
        holder.getView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    // A tree whose check_type is 0 does not respond to
                                                                    // the row tap. Otherwise the tree is passed under
                                                                    // "miaoMuslist" with isCheckOver set to true.
                                                                    if (carriage.tree.check_type != 0) {
                                                                        Bundle bundle = new Bundle();
                                                                        bundle.putSerializable("miaoMuslist", carriage.tree);
                                                                        bundle.putBoolean("isCheckOver", true);
                                                                        Navigator.startActivityWithExtras(context, YanMiaoReportActivity.class, bundle);
                                                                    }
                                                                }
                                                            }

        );
    }

    /**
     * Passes this adapter's context to UIUtils.cleanMemory.
     */
    public void clearMemory() {
        UIUtils.cleanMemory(context);
    }
}

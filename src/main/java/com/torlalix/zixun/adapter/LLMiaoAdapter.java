/*
 * Binds MiaoMu entries into rows of the generic CommonAdapter and reports taps on the
 * adapter_ll_miao_car view through an ItemCheckListener. Each row is filled with a name, a tag, a
 * price per plant, stock, a built feature line, an address and a fixed-size image. CommonAdapter
 * calls convert for each row, which casts the raw item and hands it to bindItem. buildFeatureText
 * assembles three dimension ranges from string fields, and the image size is computed once in the
 * constructor from the screen width.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.torlalix.zixun.utils.UIUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.List;

public class LLMiaoAdapter extends CommonAdapter {
    private ItemCheckListener listener;
    private Context context;
    private int itemWidth;
    private int itemHeight;

    @Override
    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, Object item, int position) {
        bindItem(holder, (MiaoMu)item, position);
    }

    public LLMiaoAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        this.context = context;
        // Integer arithmetic: with a screen width of 1080 px from DensityUtils the width is 180 px
        // and the height 180 * 3 / 5 = 108 px.
        itemWidth = DensityUtils.getScreenWidth(context) * 1 / 6;
        itemHeight = itemWidth * 3 / 5;
    }

    protected void bindItem(com.zhy.adapter.recyclerview.base.ViewHolder holder, final MiaoMu item, final int position) {
        holder.setText(R.id.adapter_ll_miao_name, item.treename);
        holder.setText(R.id.adapter_ll_miao_tag, item.plan);
        holder.setText(R.id.adapter_ll_miao_price, "￥" + item.price + "/株");
        holder.setText(R.id.adapter_ll_miao_count, item.stock + "株");
        holder.setText(R.id.adapter_ll_miao_feture, buildFeatureText(item));
        holder.setText(R.id.adapter_ll_miao_adress, item.adress);
        ImageView imgView = (ImageView) holder.getView(R.id.adapter_ll_miao_img);
        // New LinearLayout parameters are applied on every bind, which assumes the image sits
        // inside a LinearLayout.
        imgView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        // The URL is the entry at index 0 of item.photo after JsonUtil parses it.
        String url = JsonUtil.getStringAt(JsonUtil.parseArray(item.photo), 0);
        UIUtils.loadUrl(context, url, null, imgView, 250);
        holder.getView(R.id.adapter_ll_miao_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed when the row is bound and is reported together with true.
                if (listener != null) { listener.onItemChecked(position, true); }
            }
        });
    }

    private String buildFeatureText(MiaoMu item) {
        // All three parts are compared with Long.valueOf, which throws NumberFormatException for
        // any value that is non-empty and not a decimal number. For example, minmj "20", maxmj
        // "40", both heights "150", mingf "50" and maxgf "9999" give 米径20-40cm·自然高150cm·冠幅50以上.
        String feature = "米径";
        /* 组建米径 */
        if (!item.maxmj.equals("")) {
            // An empty min skips the range here, as for height and 冠幅.
            if (!item.minmj.equals("") && Long.valueOf(item.maxmj) > Long.valueOf(item.minmj)) {
                feature += item.minmj + "-" + item.maxmj + "cm";
            }
            // Equal bounds print a single value, so min and max both "30" give 30cm; if min
            // exceeds max, neither branch matches and only the label is left.
            if (item.maxmj.equals(item.minmj)) {
                feature += item.maxmj + "cm";
            }
        } else {
            // An empty max prints 0cm, whatever the min holds.
            feature += "0cm";
        }

        feature += "·自然高";
        /* 组建自然高 */
        if (!item.maxheight.equals("")) {
            if (!item.minheight.equals("") && Long.valueOf(item.maxheight) > Long.valueOf(item.minheight)) {
                feature += item.minheight + "-" + item.maxheight + "cm";
            }
            if (item.maxheight.equals(item.minheight)) {
                feature += item.maxheight + "cm";
            }
        } else {
            feature += "0cm";
        }

        feature += "·冠幅";
        /* 组建冠幅 */
        if (!item.maxgf.equals("")) {
            // The "9999" check keeps the range form out of the result and leaves that case to the
            // 以上 branch below.
            if (!item.mingf.equals("") && Long.valueOf(item.maxgf) > Long.valueOf(item.mingf) && !item.maxgf.equals("9999")) {
                feature += item.mingf + "-" + item.maxgf + "cm";
            }
            if (item.maxgf.equals(item.mingf)) {
                // With equal bounds the min is printed, which here is the same text as the max.
                feature += item.mingf + "cm";
            }
            /* 冠幅最大值为"9999"时显示为"以上" */
            if (item.maxgf.equals("9999")) {
                // For example, a min of "50" appends 50以上.
                feature += item.mingf + "以上";
            }
        } else {
            feature += "0cm";
        }
        return feature;
    }

}

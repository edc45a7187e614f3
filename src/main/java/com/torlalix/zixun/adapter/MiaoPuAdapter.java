/*
 * Fills a two-column card grid from a list of nursery-stock entries. Each card shows the name,
 * price per plant, stock count, plan tag, address and the first photo, and its image is sized from
 * the screen width. A feature line is built from the diameter, height and crown-width ranges.
 * Tapping a card reports its position to an optional PositionListener, and the caller decides what
 * to do with it.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.intereface.PositionListener;
import com.torlalix.zixun.utils.UIUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class MiaoPuAdapter extends RecyclerView.Adapter {

    ArrayList<MiaoMu> miaoList = new ArrayList<>();
    Context context;

    /**
     * The given list is used directly, replacing the empty default. A null list would fail in
     * getItemCount.
     */
    public MiaoPuAdapter(ArrayList<MiaoMu> miaoList, Context context) {
        this.miaoList = miaoList;
        this.context = context;
    }

    private PositionListener itemClickListener;

    public void setOnItemClickListener(PositionListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent means the root's layout params from XML are not applied.
        // Sizing is done in code in bindItem.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_grildview_miao, null);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is the one captured at bind time, so it points into miaoList as
                    // it was when the card was drawn.
                    itemClickListener.onPositionSelected(position);
                }
            }
        });
        bindItem((ItemViewHolder) holder, position);
    }

    /**
     * 填充内容
     */
    private void bindItem(ItemViewHolder holder, int position) {

        final MiaoMu miaoMu  = miaoList.get(position);
        holder.nameView.setText(miaoMu.treename);
        // price and plan are compared with equals, so both must be non-null. An empty price shows
        // as 0.00 per plant.
        if (miaoMu.price.equals("")) {
            holder.priceView.setText("￥0.00/株");
        } else {
            holder.priceView.setText("￥" + miaoMu.price + "/株");
        }
        // The card image is half of the screen width minus 60dp, with a 55:76 width-to-height
        // ratio. For example, a 1080px screen at density 3 gives (1080 - 180) / 2 = 450 wide and
        // 76 * 450 / 55 = 621 high with integer division.
        int wid = (DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 60f)) / 2;
        int height = 76 * wid / 55;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wid, height);
        holder.imageView.setLayoutParams(params);
        holder.countView.setText(miaoMu.stock + "株");
        holder.featureView.setText(buildFeatureText(miaoMu));

        JSONArray array = JsonUtil.parseArray(miaoMu.photo);
        // Only the first photo in the JSON array is shown. With none, the app logo is shown
        // instead.
        if (array.length() >= 1) {
            String url = JsonUtil.getStringAt(array, 0);
            UIUtils.loadUrl(context, url, null, holder.imageView, 250);
        } else {
            holder.imageView.setImageResource(R.drawable.logo_icon);
        }
        // The tag is hidden when plan is empty, so recycled cards never keep an old tag.
        if (!miaoMu.plan.equals("")) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(miaoMu.plan);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        holder.addressView.setText(miaoMu.adress);
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */

    @Override
    public int getItemCount() {
        return miaoList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View view) {
            super(view);

            imageView = (ImageView)  view.findViewById(R.id.grliview_text_miao_img);
            nameView = (TextView) view.findViewById(R.id.grliview_text_miao_name);
            tagView = (TextView) view.findViewById(R.id.grliview_text_miao_tag);
            priceView = (TextView) view.findViewById(R.id.grliview_text_miao_price);
            countView = (TextView) view.findViewById(R.id.grliview_text_miao_count);
            featureView = (TextView) view.findViewById(R.id.grliview_text_miao_feture);
            addressView = (TextView) view.findViewById(R.id.grliview_text_miao_adress);
        }
        ImageView imageView;
        TextView nameView;
        TextView tagView;
        TextView priceView;
        TextView countView;
        TextView featureView;
        TextView addressView;
    }

    /**
     * 生成描述
     */
    private String buildFeatureText(MiaoMu miaoMu) {

        // Each of the three parts follows the same pattern: a range when max is greater than min,
        // a single value when they are equal, and "0cm" when max is empty. For example, minmj "5"
        // and maxmj "8" give "米径5-8cm".
        String desc = "米径";
        if (!miaoMu.maxmj.equals("")) {
            // Long.valueOf needs both strings to be numeric, or it throws NumberFormatException.
            // If max is below min, neither branch appends anything and the label stands bare.
            if (!miaoMu.minmj.equals("") && Long.valueOf(miaoMu.maxmj) > Long.valueOf(miaoMu.minmj)) {
                desc = desc + miaoMu.minmj + "-" + miaoMu.maxmj + "cm";
            }
            if (miaoMu.maxmj.equals(miaoMu.minmj)) {
                desc += miaoMu.maxmj + "cm";
            }
        } else {
            desc = desc + "0cm";
        }

        desc = desc + "·自然高";
        if (!miaoMu.maxheight.equals("")) {
            // As with the diameter check, an empty minheight skips the range, and non-empty values
            // must be numeric.
            if (!miaoMu.minheight.equals("") && Long.valueOf(miaoMu.maxheight) > Long.valueOf(miaoMu.minheight)) {
                desc = desc + miaoMu.minheight + "-" + miaoMu.maxheight + "cm";
            }
            if (miaoMu.maxheight.equals(miaoMu.minheight)) {
                desc += miaoMu.maxheight + "cm";
            }
        } else {
            desc += "0cm";
        }

        desc += "·冠幅";
        if (!miaoMu.maxgf.equals("")) {
            // A maxgf of "9999" skips the range and instead appends the minimum followed by "以上".
            // For example, mingf "100" gives "冠幅100以上".
            if (!miaoMu.mingf.equals("") && Long.valueOf(miaoMu.maxgf) > Long.valueOf(miaoMu.mingf) && !miaoMu.maxgf.equals("9999")) {
                desc += miaoMu.mingf + "-" + miaoMu.maxgf + "cm";
            }
            // If both mingf and maxgf are "9999", this branch and the next one both append, so the
            // minimum appears twice.
            if (miaoMu.maxgf.equals(miaoMu.mingf)) {
                desc += miaoMu.mingf + "cm";
            }
            if (miaoMu.maxgf.equals("9999")) {
                desc += miaoMu.mingf + "以上";
            }
        } else {
            desc += "0cm";
        }
        return desc;
    }
}

/*
 * Binds a list of Flower entries into RecyclerView rows and opens the buyer flower detail screen
 * for a tapped row, with that Flower attached. The list is kept by reference, so getItemCount and
 * onBindViewHolder read whatever it holds at the time, and a caller that changes it must notify
 * the adapter itself. onCreateViewHolder inflates a row and wraps it in a FlowerViewHolder, which
 * looks up the row's views once. onBindViewHolder then fills those cached views for each position.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.flower.BuyerFlowerContentActivity;
import com.torlalix.zixun.bean.Flower;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.ImageLoader;
import com.torlalix.zixun.helper.Navigator;

import java.util.List;

public class HomeFlowerRecyclerAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference, not copied; every position RecyclerView asks for must stay a valid index
     * into it.
     */
    private List<Flower> flowers;

    public HomeFlowerRecyclerAdapter(Context context, List<Flower> flowers) {
        this.context = context;
        this.flowers = flowers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_home_flower_recycler_item, parent, false);
        return new FlowerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        // The cast holds because onCreateViewHolder creates only FlowerViewHolder, whatever the
        // viewType.
        FlowerViewHolder holder = (FlowerViewHolder) baseHolder;
        // Final so the click listener below can capture this row's Flower; each bind sets a new
        // listener, so a recycled row opens the entry it now shows.
        final Flower flower = flowers.get(position);

        // The image is requested at a size of 66dp, converted to pixels for this screen by
        // DensityUtils.
        ImageLoader.loadUrlSized(context,holder.picture,flower.getFlistPic(), DensityUtils.dp2px(context,66.0F));

        holder.nameText.setText(flower.getFl_name());
        // Hidden on every bind, so a recycled row never shows a type label for a flower.
        holder.typeText.setVisibility(View.GONE);
        holder.infoText.setText(flower.getFl_spec());
        // The stock value is joined to the fixed label by string concatenation.
        holder.stockText.setText("库存 " + flower.getFl_stock());
        holder.moneyText.setText(flower.getFl_price());
        holder.addressText.setText(flower.getProvinceAndCity());
        holder.teamText.setText(flower.getGroundName());

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("flower_key",flower);
                // The Flower travels under the key "flower_key", which the receiving screen must
                // read with the same key; this adapter uses the clear-top variant of Navigator,
                // not startActivityWithExtras.
                Navigator.startActivityClearTopWithExtras(context, BuyerFlowerContentActivity.class, bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return flowers.size();
    }

    /**
     * Each view is looked up once per inflated row, so binding does no findViewById work; every id
     * must exist in the row layout or the matching call in onBindViewHolder fails on a null view.
     */
    class FlowerViewHolder extends RecyclerView.ViewHolder {
        ImageView picture;
        TextView nameText;
        TextView typeText;
        TextView infoText;
        TextView moneyText;
        TextView stockText;
        TextView addressText;
        TextView teamText;
        ImageView teamIcon;
        LinearLayout layout;

        private FlowerViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.homeTreeRecycler_imageView);
            nameText = (TextView) itemView.findViewById(R.id.homeTreeRecycler_nameText);
            typeText = (TextView) itemView.findViewById(R.id.homeTreeRecycler_typeText);
            infoText = (TextView) itemView.findViewById(R.id.homeTreeRecycler_infoText);
            moneyText = (TextView) itemView.findViewById(R.id.homeTreeRecycler_moneyText);
            stockText = (TextView) itemView.findViewById(R.id.homeTreeRecycler_sumText);
            addressText = (TextView) itemView.findViewById(R.id.homeTreeRecycler_addText);
            teamText = (TextView) itemView.findViewById(R.id.homeTreeRecycler_teamText);
            teamIcon = (ImageView) itemView.findViewById(R.id.homeTreeRecycler_teamIcon);
            layout = (LinearLayout) itemView.findViewById(R.id.homeTreeRecycler_iewLayout);
        }
    }

}

/*
 * Shows Flower items in a RecyclerView and opens a detail screen for the row that is tapped.
 * Callers append batches through addFlowers, which refreshes the whole list. onCreateViewHolder
 * inflates a row and caches its child views in FlowerItemViewHolder. onBindViewHolder then fills
 * those views from the Flower at the bound position. The list starts empty, so getItemCount
 * returns zero until the first batch arrives.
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

import java.util.ArrayList;
import java.util.List;

public class FlowerListRecyclerAdapter extends RecyclerView.Adapter{


    private Context context;
    /**
     * Owned by the adapter and only ever appended to here, so an item keeps its position when
     * later batches are added.
     */
    private List<Flower> flowers;

    public FlowerListRecyclerAdapter(Context context) {
        this.context = context;
        this.flowers = new ArrayList<>();
    }

    /**
     * Copies the references into the adapter's own list, so clearing the caller's list afterwards
     * leaves the rows as they are. A null list throws at the loop. notifyDataSetChanged rebinds
     * every visible row, not just the new ones.
     */
    public void addFlowers(List<Flower> list) {
        for (Flower flower : list) {
            flowers.add(flower);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed with attachToRoot false so the row gets layout params from the
        // RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_home_flower_recycler_item, viewGroup, false);
        return new FlowerItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates FlowerItemViewHolder.
        final FlowerItemViewHolder holder = (FlowerItemViewHolder) viewHolder;
        final Flower flower = flowers.get(position);

        ImageLoader.loadUrlSized(context, holder.imageView, flower.getFlistPic(), DensityUtils.dip2px(context, 66));

        holder.nameText.setText(flower.getFl_name());
        // Rows are recycled, so GONE is set on every bind to keep the type label hidden in this
        // list.
        holder.typeText.setVisibility(View.GONE);
        holder.infoText.setText(flower.getFl_spec());
        holder.sumText.setText("库存 " +flower.getFl_stock());
        holder.moneyText.setText(flower.getFl_price());
        holder.addText.setText(flower.getProvinceAndCity());
        holder.teamText.setText(flower.getGroundName());
        // Each bind replaces the recycled row's previous listener, so a tap sends the Flower
        // captured for this position. It travels as a Serializable under flower_key to
        // BuyerFlowerContentActivity through the clear-top start.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("flower_key", flower);
                Navigator.startActivityClearTopWithExtras(context, BuyerFlowerContentActivity.class, bundle);
            }
        });

    }

    @Override
    public int getItemCount() {
        return flowers.size();
    }



    class FlowerItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameText, typeText, infoText, sumText, moneyText, addText, teamText;
        ImageView teamIcon;
        LinearLayout contentLayout;

        /**
         * Each id must exist in layout_home_flower_recycler_item; otherwise the field stays null
         * and the matching call in onBindViewHolder throws.
         */
        private FlowerItemViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.homeTreeRecycler_imageView);
            nameText = (TextView) itemView.findViewById(R.id.homeTreeRecycler_nameText);
            typeText = (TextView) itemView.findViewById(R.id.homeTreeRecycler_typeText);
            infoText = (TextView) itemView.findViewById(R.id.homeTreeRecycler_infoText);
            moneyText = (TextView) itemView.findViewById(R.id.homeTreeRecycler_moneyText);
            sumText = (TextView) itemView.findViewById(R.id.homeTreeRecycler_sumText);
            addText = (TextView) itemView.findViewById(R.id.homeTreeRecycler_addText);
            teamText = (TextView) itemView.findViewById(R.id.homeTreeRecycler_teamText);
            teamIcon = (ImageView) itemView.findViewById(R.id.homeTreeRecycler_teamIcon);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.homeTreeRecycler_iewLayout);
        }
    }

}

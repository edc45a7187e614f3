/*
 * Lists Flower items in a RecyclerView, one row each with picture, name, spec, price, stock,
 * ground name and place, and can open BuyerFlowerContentActivity when a row is tapped. Two flags
 * fixed at construction steer the rows: clickable chooses the row background and whether a tap
 * navigates, and finished chooses the launch call and whether flish_key is added. Items are
 * appended through addFlowers. onBindViewHolder attaches the click through bindClick and the
 * picture through loadImage before setting the text fields.
 */
package com.torlalix.zixun.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.flower.BuyerFlowerContentActivity;
import com.torlalix.zixun.bean.Flower;
import com.torlalix.zixun.bean.FlowerGround;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.ImageLoader;
import com.torlalix.zixun.helper.Navigator;

import java.util.ArrayList;
import java.util.List;

public class GroupContentFlowerRecyclerAdapter extends RecyclerView.Adapter{


    private Context context;
    private FlowerGround ground;
    private List<Flower> flowers;
    /**
     * When false, rows get a plain white rounded background and a tap does nothing, although a
     * listener is still attached.
     */
    private boolean clickable;
    /**
     * When true, a tap uses a normal start with flish_key set to true. When false, it uses the
     * clear-top start without that key.
     */
    private boolean finished;

    public GroupContentFlowerRecyclerAdapter(Activity context, FlowerGround ground, boolean clickable,  boolean finished) {
        this.context = context;
        this.ground = ground;
        this.clickable = clickable;
        this.finished = finished;
        this.flowers = new ArrayList<>();
    }

    /**
     * Same as the four-argument constructor with clickable set to true.
     */
    public GroupContentFlowerRecyclerAdapter(Activity context, FlowerGround ground, boolean finished) {
        this(context, ground, true,  finished);
    }

    /**
     * Copies the references into the adapter's own list, then refreshes every row. A null list
     * throws at the loop.
     */
    public void addFlowers(List<Flower> list) {
        for (Flower flower : list) {
            flowers.add(flower);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_group_content_flower_recycler_item, viewGroup, false);
        return new GroupFlowerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates GroupFlowerViewHolder.
        final GroupFlowerViewHolder holder = (GroupFlowerViewHolder) viewHolder;
        final Flower flower = flowers.get(position);
        bindClick(holder.contentLayout, position, flower);
        loadImage(holder.image, flower.getFlistPic());
        holder.nameText.setText(flower.getFl_name());
        holder.infoText.setText(flower.getFl_spec());
        holder.priceText.setText(flower.getFl_price());
        holder.sumText.setText(flower.getFl_stock());
        holder.masterName.setText(flower.getGroundName());
        holder.cityText.setText(flower.getProvinceAndCity());
        // INVISIBLE keeps the label's space in the row while showing nothing, so row height is the
        // same for every item.
        holder.aloneText.setVisibility(View.INVISIBLE);

        // The background is set on every bind in both branches, so a recycled row always matches
        // this adapter's clickable flag.
        if (!clickable) {
            holder.contentLayout.setBackgroundResource(R.drawable.white_white_rounded_3);
        } else {
            holder.contentLayout.setBackgroundResource(R.drawable.course_list_selector_3);
        }

    }



    /**
     * clickable and finished are read when the tap happens, but neither changes after
     * construction. The Flower goes as a Serializable under flower_key. The receiving screen finds
     * flish_key only in the finished case.
     */
    private void bindClick(LinearLayout contentLayout, int position, final Flower flower) {
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickable) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("flower_key", flower);
                    if (finished) {
                        bundle.putBoolean("flish_key", finished);
                        Navigator.startActivityWithExtras(context, BuyerFlowerContentActivity.class, bundle);

                    } else {

                        Navigator.startActivityClearTopWithExtras(context, BuyerFlowerContentActivity.class, bundle);
                    }
                }
            }
        });
    }

    class GroupFlowerViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        LinearLayout contentLayout;
        SelectableRoundedImageView image;
        TextView nameText, aloneText, infoText, priceText, unitText, sumText, masterName, cityText;

        /**
         * The ids use the groupContentTree_ prefix, so layout_group_content_flower_recycler_item
         * must define them; a missing id leaves its field null, and the matching call in
         * onBindViewHolder throws.
         */
        private GroupFlowerViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            contentLayout = (LinearLayout) itemView.findViewById(R.id.groupContentTree_contentLayout);
            image = (SelectableRoundedImageView) itemView.findViewById(R.id.groupContentTree_imageView);
            nameText = (TextView) itemView.findViewById(R.id.groupContentTree_nameText);
            aloneText = (TextView) itemView.findViewById(R.id.groupContentTree_aloneText);
            infoText = (TextView) itemView.findViewById(R.id.groupContentTree_infoText);
            priceText = (TextView) itemView.findViewById(R.id.groupContentTree_priceText);
            unitText = (TextView) itemView.findViewById(R.id.groupContentTree_unitText);
            sumText = (TextView) itemView.findViewById(R.id.groupContentTree_sumText);
            masterName = (TextView) itemView.findViewById(R.id.groupContentTree_masterName);
            cityText = (TextView) itemView.findViewById(R.id.groupContentTree_cityText);
        }
    }

    /**
     * Uses the same size as the other list adapters, 66 passed through DensityUtils.dip2px.
     */
    private void loadImage(SelectableRoundedImageView iamgeView, String url) {
        ImageLoader.loadUrlSized(context, iamgeView, url, DensityUtils.dip2px(context, 66));
    }


    @Override
    public int getItemCount() {
        return flowers.size();
    }



}

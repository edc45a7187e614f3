/*
 * Lists MiaoMu trees in a RecyclerView, one row each with first photo, name, plant-type text, info
 * line, price, stock, owner name and place, and can open BuyerTreeContentActivity when a row is
 * tapped. Two flags fixed at construction steer the rows: clickable chooses the row background and
 * whether a tap navigates, and finished chooses the launch call and whether flish_key is added.
 * Trees are appended through addTrees. onBindViewHolder attaches the click through bindClick and
 * the picture through loadPhoto before setting the text fields.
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
import com.torlalix.zixun.activity.tree.BuyerTreeContentActivity;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.ImageLoader;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupContentTreeRecyclerAdapter extends RecyclerView.Adapter{



    private Context context;
    private MiaoPuFactory factory;
    private List<MiaoMu> trees;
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

    public GroupContentTreeRecyclerAdapter(Activity context, MiaoPuFactory factory, boolean clickable,  boolean finished) {
        this.context = context;
        this.factory = factory;
        this.clickable = clickable;
        this.finished = finished;
        this.trees = new ArrayList<>();
    }

    /**
     * Same as the four-argument constructor with clickable set to true.
     */
    public GroupContentTreeRecyclerAdapter(Activity context, MiaoPuFactory factory, boolean finished) {
        this(context, factory, true,  finished);
    }

    /**
     * Copies the references into the adapter's own list, then refreshes every row. A null list
     * throws at the loop.
     */
    public void addTrees(List<MiaoMu> list) {
        for (MiaoMu tree : list) {
            trees.add(tree);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_group_content_tree_recycler_item, viewGroup, false);
        return new GroupTreeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates GroupTreeViewHolder.
        final GroupTreeViewHolder holder = (GroupTreeViewHolder) viewHolder;
        final MiaoMu tree = trees.get(position);
        bindClick(holder.contentLayout, position, tree);
        // loadPhoto calls getUrl on what getFirstPhoto returns, so a null photo throws here.
        loadPhoto(holder.image, tree.getFirstPhoto());
        holder.nameText.setText(tree.treename);
        holder.aloneText.setText(tree.getMuplantTypeItemText());
        // The info line is built by OtherUtils.handleMsg from the whole MiaoMu, not from a single
        // field.
        holder.infoText.setText(OtherUtils.handleMsg(tree));
        holder.priceText.setText(tree.getMuPrice());
        holder.sumText.setText(tree.stock);
        // Owner name and place come from each tree's own factory field, not from the factory
        // passed to the constructor; a null tree.factory throws.
        holder.masterName.setText(tree.factory.getGg_name());
        holder.cityText.setText(tree.factory.getProvinceAndCity());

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
     * construction. The tree goes as a Serializable under tree_key. The receiving screen finds
     * flish_key only in the finished case.
     */
    private void bindClick(LinearLayout contentLayout, int position, final MiaoMu tree) {
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickable) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tree_key", tree);
                    if (finished) {
                        bundle.putBoolean("flish_key", finished);
                        Navigator.startActivityWithExtras(context, BuyerTreeContentActivity.class, bundle);

                    } else {

                        Navigator.startActivityClearTopWithExtras(context, BuyerTreeContentActivity.class, bundle);
                    }
                }
            }
        });
    }

    class GroupTreeViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        LinearLayout contentLayout;
        SelectableRoundedImageView image;
        TextView nameText, aloneText, infoText, priceText, unitText, sumText, masterName, cityText;

        /**
         * The ids must exist in layout_group_content_tree_recycler_item. A missing id leaves its
         * field null, and the matching call in onBindViewHolder throws.
         */
        private GroupTreeViewHolder(View itemView) {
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
    private void loadPhoto(SelectableRoundedImageView iamgeView, MiaoMu.Photo photo) {
        ImageLoader.loadUrlSized(context, iamgeView, photo.getUrl(), DensityUtils.dip2px(context, 66));
    }


    @Override
    public int getItemCount() {
        return trees.size();
    }



}

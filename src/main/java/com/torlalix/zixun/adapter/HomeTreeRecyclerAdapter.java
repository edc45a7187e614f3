/*
 * Binds MiaoMu entries into RecyclerView rows and opens the buyer tree detail screen for a tapped
 * row. Each row shows a sized photo, the name, the planting type, a summary line, stock, price,
 * and the owning factory's place and name. The list is held by reference and read on every bind
 * and count. Each row's views are looked up once in TreeViewHolder, then filled for each position
 * in onBindViewHolder, with image loading routed through loadImage.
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

import com.joooonho.SelectableRoundedImageView;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.tree.BuyerTreeContentActivity;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.ImageLoader;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.utils.OtherUtils;

import java.util.List;

public class HomeTreeRecyclerAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MiaoMu> trees;

    public HomeTreeRecyclerAdapter(Context context, List<MiaoMu> trees) {
        this.context = context;
        this.trees = trees;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_home_tree_recycler_item, parent, false);
        return new TreeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        // The cast relies on onCreateViewHolder creating only TreeViewHolder.
        TreeViewHolder holder = (TreeViewHolder) baseHolder;

        final MiaoMu tree = trees.get(position);

        // Each entry must have a first photo and a non-null factory, because this chained call and
        // the ones below dereference them without checks.
        loadImage(holder.picture, tree.getFirstPhoto().getUrl());

        holder.nameText.setText(tree.getMu_name());
        holder.typeText.setText(tree.getMuplantTypeItemText());
        // The summary is built by OtherUtils.handleMsg from the whole entry rather than from a
        // single field.
        holder.infoText.setText(OtherUtils.handleMsg(tree));
        // stock is read directly as a field and joined to the fixed label by string concatenation.
        holder.stockText.setText("库存 " + tree.stock);
        holder.moneyText.setText(tree.getMuPrice());
        holder.addressText.setText(tree.factory.getProvinceAndCity());
        holder.teamText.setText(tree.factory.getGg_name());

        // The listener is replaced on each bind and captures the final tree, so a recycled row
        // opens the entry it now shows.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The entry travels under "tree_key", so the receiving screen must read that same
                // key; the entry must be Serializable.
                bundle.putSerializable("tree_key",tree);
                Navigator.startActivityWithExtras(context,BuyerTreeContentActivity.class,bundle);
            }
        });
    }

    /**
     * Requests the image at 66dp converted to pixels by DensityUtils, the same size the flower
     * rows use.
     */
    private void loadImage(SelectableRoundedImageView view, String url) {
        ImageLoader.loadUrlSized(context,view,url, DensityUtils.dp2px(context,66.0F));
    }

    @Override
    public int getItemCount() {
        return trees.size();
    }

    /**
     * Uses the same view ids as the flower row, but here the picture is cast to
     * SelectableRoundedImageView, so the tree row layout must declare that view type under the id
     * or the cast fails.
     */
    class TreeViewHolder extends RecyclerView.ViewHolder {
        SelectableRoundedImageView picture;
        TextView nameText;
        TextView typeText;
        TextView infoText;
        TextView moneyText;
        TextView stockText;
        TextView addressText;
        TextView teamText;
        ImageView teamIcon;
        LinearLayout layout;

        private TreeViewHolder(View itemView) {
            super(itemView);
            picture = (SelectableRoundedImageView) itemView.findViewById(R.id.homeTreeRecycler_imageView);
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

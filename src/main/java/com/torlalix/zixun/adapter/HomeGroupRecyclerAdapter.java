/*
 * Shows MiaoPuFactory entries as RecyclerView rows with an icon, a name and a city, and opens the
 * buyer group detail screen for the tapped entry. Rows are inflated in onCreateViewHolder, their
 * views cached once in GroupViewHolder, and refilled for each position in onBindViewHolder. The
 * list is kept by reference, so the caller notifies the adapter after changing it.
 */
package com.torlalix.zixun.adapter;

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
import com.torlalix.zixun.activity.tree.BuyerGroupContentActivity;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.utils.UIUtils;

import java.util.List;

public class HomeGroupRecyclerAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<MiaoPuFactory> factories;

    public HomeGroupRecyclerAdapter(Context context, List<MiaoPuFactory> factories) {
        this.context = context;
        this.factories = factories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_home_group_recycler_item, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        // The cast relies on onCreateViewHolder creating only GroupViewHolder.
        GroupViewHolder holder = (GroupViewHolder) baseHolder;
        final MiaoPuFactory factory = factories.get(position);
        // The icon comes from the factory's gg_ico value and is loaded by UIUtils into the rounded
        // image view.
        UIUtils.loadUrl(context, factory.getGg_ico(), null, holder.picView, 0);
        holder.nameText.setText(factory.getGg_name());
        holder.cityText.setText(factory.getCity());
        // A new listener is set on each bind and captures the final factory, so a recycled row
        // opens the entry it currently displays.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The factory goes in under the key "factory" and must be Serializable to be
                // passed to putSerializable; the screen is started with startActivityWithExtras
                // rather than the clear-top variant.
                bundle.putSerializable("factory", factory);
                Navigator.startActivityWithExtras(context, BuyerGroupContentActivity.class, bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return factories.size();
    }

    /**
     * Caches the four row views; each id must be present in the row layout, and the picture view
     * must be a SelectableRoundedImageView for its cast to succeed.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        SelectableRoundedImageView picView;
        TextView nameText;
        TextView cityText;

        private GroupViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.homeGroupRecycler_layout);
            picView = (SelectableRoundedImageView) itemView.findViewById(R.id.homeGroupRecycler_picView);
            nameText = (TextView) itemView.findViewById(R.id.homeGroupRecycler_nameText);
            cityText = (TextView) itemView.findViewById(R.id.homeGroupRecycler_cityText);
        }
    }
}

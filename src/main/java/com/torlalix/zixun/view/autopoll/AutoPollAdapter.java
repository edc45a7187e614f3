/*
 * Feeds an auto-scrolling image carousel. It reports a huge item count and maps each adapter
 * position back onto the Head list, so scrolling keeps repeating the images instead of ending.
 * Each bound item loads the Head's cover image and, when clicked, opens the Head's link in a
 * company web page titled 合作名企.
 */
package com.torlalix.zixun.view.autopoll;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.Head;
import com.torlalix.zixun.helper.ImageLoader;
import com.torlalix.zixun.helper.WebRouter;

import java.util.List;

/**
 * 自动轮播图适配器
 */

public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.BaseViewHolder> {
    //Context
    private final Context context;
    //数据
    private final List<Head> mData;
    /**
     * Reported as the item count so the carousel practically never reaches its last position; real
     * data is reached by wrapping.
     */
    private final int COUNT = Integer.MAX_VALUE;

    public AutoPollAdapter(Context context, List<Head> data) {
        this.context = context;
        mData = data;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_auto_poll_item, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Positions wrap with modulo: with 3 heads, position 7 shows head 1. The list must not be
        // empty, because a size of 0 makes the modulo throw ArithmeticException.
        final Head head = mData.get(position % mData.size());

        ImageLoader.loadUrl(context, holder.imageView, head.getCover());

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty link makes the click do nothing; any other link opens the company web
                // page.
                if ("".equals(head.getLink())) {
                    return;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", head.getLink());
                    bundle.putString("title", "合作名企");
                    WebRouter.openCompanyWeb(context, head.getLink(), "合作名企");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return COUNT;
    }

    /**
     * Holds the single ImageView of layout_auto_poll_item so binding does not look it up again.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        private BaseViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.autoPoll_imageView);
        }
    }

}

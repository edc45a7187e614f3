/*
 * Fills each top-list row from a Head: its cover image is loaded into adapter_top_photo through
 * UIUtils, and its title and publication date go into the two text views. Items of other types
 * fail the cast.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.Head;
import com.torlalix.zixun.utils.UIUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class TopAdapter extends CommonAdapter {

    private Context context;
    public TopAdapter(Context context, int layoutId, List mDatas) {
        super(context, layoutId, mDatas);
        this.context = context;
    }


    @Override
    protected void convert(ViewHolder holder, Object mHead, int position) {
        Head head = (Head) mHead;
        ImageView mImageView = (ImageView) holder.getView(R.id.adapter_top_photo);
        UIUtils.loadUrl(context,head.getCover() , mImageView);
        holder.setText(R.id.adapter_top_title,head.getTitle());
        holder.setText(R.id.adapter_top_time,head.getPubDate());

    }

}

/*
 * Binds a list of plain strings into the plan row layout, placing each string in the plan_lv_tv
 * text view; data items that are not String fail the cast.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;

import com.torlalix.zixun.R;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class PlanAdapter2 extends CommonAdapter {

    public PlanAdapter2(Context context, int layoutId, List mDatas) {
        super(context, layoutId, mDatas);
    }

    @Override
    protected void convert(ViewHolder holder, Object item, int position) {
        String text = (String) item;
        holder.setText(R.id.plan_lv_tv,text);
    }
}

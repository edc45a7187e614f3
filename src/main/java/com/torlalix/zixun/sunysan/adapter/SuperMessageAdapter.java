/*
 * Binds message Data items to list rows through CommAdapter's convertItem hook. Each row is
 * coloured by the type prefix of its key, shows the sender's avatar and name, and splits the
 * creation time into a month/day label and a time label. releaseResources clears the background of
 * the most recently bound avatar view and calls UIUtils.cleanMemory.
 */
package com.torlalix.zixun.sunysan.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.CommAdapter;
import com.torlalix.zixun.sunysan.Axutil.bean.message.Data;
import com.torlalix.zixun.sunysan.Axutil.bean.message.From;
import com.torlalix.zixun.utils.UIUtils;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SuperMessageAdapter extends CommAdapter<Data> {

    private Context context;

    /**
     * Holds only the avatar view from the latest convertItem call, which is the one view
     * releaseResources touches.
     */
    private ImageView avatarView;

    public SuperMessageAdapter(Context context, int layoutId, List<Data> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    @Override
    protected void convertItem(ViewHolder holder, Data item, int position) {

        From fromObj = item.getFrom();
        LinearLayout messageLayout = holder.getView(R.id.item_message_lay);
        TextView messageBody = holder.getView(R.id.message_body);

        // The type is the text before the first underscore, e.g. key "SUPPLY_12" gives "SUPPLY". A
        // key with neither prefix sets no colours, so a recycled row keeps those of its earlier
        // item.
        String messageType = item.getKey().split("_")[0];
        if (messageType.equals("SUPPLY")) {
            messageLayout.setBackgroundColor(context.getResources().getColor(R.color.black_bg));
            messageBody.setTextColor(context.getResources().getColor(R.color.white));
        } else if (messageType.equals("PURCHASE")) {
            messageBody.setTextColor(context.getResources().getColor(R.color.message_text));
            messageLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        avatarView = holder.getView(R.id.message_img);
        // Goes through the same sender object as fromObj; a missing avatar makes this throw
        // NullPointerException.
        UIUtils.loadUrl(context, item.getFrom().getAvatar().getUrl(), avatarView);

        holder.setText(R.id.message_company_name, fromObj.getName());

        //日期转换
        String createTime = item.getCreatedAt();
        // Expects a day part and a time part separated by a space, with the day written as
        // year-month-day joined by hyphens. Month and day are used as written, so "03" and "07"
        // give "03月07日". A value with no space, or a day with fewer than three parts, throws
        // ArrayIndexOutOfBoundsException.
        String[] separateTime = createTime.split(" ");
        String day = separateTime[0];
        String hours = separateTime[1];
        String[] dayAfter = day.split("-");
        String dayAfterText = dayAfter[1] + "月" + dayAfter[2] + "日";

        holder.setText(R.id.message_tiem, dayAfterText);
        holder.setText(R.id.message_tiem2, hours);
        holder.setText(R.id.message_body, item.getMessage());
    }


    public void releaseResources() {
        if (avatarView != null) {
            // Resource id 0 removes the view's background.
            avatarView.setBackgroundResource(0);
        }
        UIUtils.cleanMemory(context);
    }
}

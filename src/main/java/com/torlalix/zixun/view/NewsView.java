package com.torlalix.zixun.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.web.WebViewActivity;
import com.torlalix.zixun.bean.News;
import com.torlalix.zixun.helper.Navigator;

/**
 * One line of the home news marquee: the news title; a tap opens its link in WebViewActivity, as
 * the home banner does.
 */
public class NewsView extends LinearLayout {

    public NewsView(final Context context, final News news) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView titleText = new TextView(context);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleText.setTextColor(ContextCompat.getColor(context, R.color.text_night_rider));
        titleText.setText(news.getTitle());
        addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(news.getLink())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", news.getLink());
                    Navigator.startActivityWithExtras(context, WebViewActivity.class, bundle);
                }
            }
        });
    }
}

/*
 * Builds one marquee line from a News item: a single full-width TextView that holds the title,
 * centred vertically in a horizontal LinearLayout.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.News;

/**
 * One line of the home news marquee: the news title.
 */
public class NewsView extends LinearLayout {

    public NewsView(Context context, News news) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView titleText = new TextView(context);
        // One line with an end ellipsis keeps each marquee line the same height however long the
        // title is. The setText call below reads news.getTitle(), so news must not be null.
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleText.setTextColor(ContextCompat.getColor(context, R.color.text_night_rider));
        titleText.setText(news.getTitle());
        addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}

/*
 * Wraps one inflated history row whose text is the given SearchHistory's title; obj must be
 * non-null, because the constructor calls getTitle on it.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.SearchHistory;

public class HistoryItemView extends LinearLayout {
    private SearchHistory obj;

    public HistoryItemView(Context context, ViewGroup parent, SearchHistory obj) {
        super(context);
        this.obj = obj;

        // Inflating against parent with attachToRoot false gives the row layout params built from
        // parent without attaching it; the row is then added to this view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_history_text, parent, false);
        TextView titleText = (TextView) view.findViewById(R.id.historyItem_text);
        titleText.setText(obj.getTitle());

        addView(view);
    }
}

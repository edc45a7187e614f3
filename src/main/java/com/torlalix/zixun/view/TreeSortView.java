/*
 * Builds three equal-width text tabs from parallel id and title arrays. A click recolours the tabs
 * through select and then reports the tapped view's id, not its index, to the PositionListener.
 * The first tab starts highlighted, and no listener call is made for that.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.intereface.PositionListener;

/**
 * Filter tabs over the nursery's tree list: all / published / unpublished. A tap highlights the
 * tab and hands its view id (treesort_view_*) to the listener.
 */
public class TreeSortView extends LinearLayout {

    private PositionListener listener;
    /**
     * Holds the tabs so select can recolour all of them. Its length drives the loop that builds
     * them, so the id and title arrays need at least as many entries.
     */
    private final TextView[] tabs = new TextView[3];

    public TreeSortView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        int padding = Math.round(10 * getResources().getDisplayMetrics().density);
        int[] ids = {R.id.treesort_view_alltree, R.id.treesort_view_release_tree, R.id.treesort_view_norelease_tree};
        String[] titles = {"全部", "已发布", "未发布"};
        for (int i = 0; i < tabs.length; i++) {
            final TextView tab = new TextView(getContext());
            tab.setId(ids[i]);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Highlighting happens before the listener is called, and it happens even when
                    // no listener is set.
                    select(tab);
                    if (listener != null) {
                        listener.onPositionSelected(v.getId());
                    }
                }
            });
            tabs[i] = tab;
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(tabs[0]);
    }

    /**
     * Colours the given tab primary and every other tab gray, so only one tab looks selected.
     */
    private void select(TextView selected) {
        for (TextView tab : tabs) {
            tab.setTextColor(ContextCompat.getColor(getContext(),
                    tab == selected ? R.color.colorPrimary : R.color.text_gray));
        }
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }
}

/*
 * Wraps one CardViewPager, 180dp high with 10dp above and below, in a vertical LinearLayout.
 * Callers fill the slider through getCarViewPager.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.crazysunj.cardslideview.CardViewPager;

/**
 * List header of the headline tab: a card slider of cover pictures.
 */
public class TopHeadView extends LinearLayout {

    private CardViewPager cardViewPager;

    public TopHeadView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // AbsListView.LayoutParams are the type a ListView expects on its header views, so this
        // view can be added as one.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        float density = getResources().getDisplayMetrics().density;
        cardViewPager = new CardViewPager(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(180 * density));
        params.topMargin = Math.round(10 * density);
        params.bottomMargin = Math.round(10 * density);
        addView(cardViewPager, params);
    }

    public CardViewPager getCarViewPager() {
        return cardViewPager;
    }
}

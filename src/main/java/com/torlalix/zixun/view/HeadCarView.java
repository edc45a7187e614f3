package com.torlalix.zixun.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Blank header row over the cart and order lists; setItemHeight gives its height in dp.
 */
public class HeadCarView extends View {

    public HeadCarView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setItemHeight(int heightDp) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = Math.round(heightDp * getResources().getDisplayMetrics().density);
        setLayoutParams(params);
    }
}

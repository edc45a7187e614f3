/*
 * Stacks three ReleaseView rows vertically. Each is set up in createRow with a title, false passed
 * to fillContent, and an icon. The getters hand the rows out so the caller can fill in their
 * values.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.torlalix.zixun.R;

/**
 * Header of the transport order: the delivery address, delivery time and freight rows.
 */
public class TranstionHeadView extends LinearLayout {

    private ReleaseView adress;
    private ReleaseView time;
    private ReleaseView freight;

    public TranstionHeadView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        adress = createRow(context, "目的地点", R.drawable.local);
        time = createRow(context, "到货时间", R.drawable.right);
        freight = createRow(context, "运费", R.drawable.pricegray);
        // Only the freight row, the last one, gets showLastLine.
        freight.showLastLine();
    }

    private ReleaseView createRow(Context context, String title, int icon) {
        ReleaseView row = new ReleaseView(context);
        row.fillContent(title, false);
        row.setPic(icon);
        // Rows are added in creation order, so the order of the createRow calls fixes the order on
        // screen.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    public ReleaseView getAdress() {
        return adress;
    }

    public ReleaseView getTime() {
        return time;
    }

    public ReleaseView getFreight() {
        return freight;
    }
}

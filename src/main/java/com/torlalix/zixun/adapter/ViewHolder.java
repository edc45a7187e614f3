/*
 * Holds a row's root view together with the context it was created with and an empty SparseArray
 * for child views; create is a static shortcut for the constructor.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class ViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private SparseArray<View> views;
    private Context context;

    //Constructor
    public ViewHolder(Context context, View rootView) {
        super(rootView);
        this.context = context;
        this.rootView = rootView;
        this.views = new SparseArray<>();
    }
    public static ViewHolder create(Context context, View rootView) {
        return new ViewHolder(context, rootView);
    }

}

/*
 * Abstract base for item adapters: subclasses give an item layout resource, an item count and the
 * binding of each item view, and a position is stored alongside.
 */
package me.cysaria.widget;

import android.support.annotation.LayoutRes;
import android.view.View;

public abstract class AdapterBase {

    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /* 数据容器的项布局id */
    @LayoutRes
    public abstract int getLayoutRes();

    /* 数据容器的项的数量 */
    public abstract int getItemCount();

    /* 数据容器的项的视图 */
    public abstract void bindView(View view, int index);

}

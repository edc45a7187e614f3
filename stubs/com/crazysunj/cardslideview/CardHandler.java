// Stand-in for crazysunj's cardslideview CardHandler (com.crazysunj.cardslideview), which is not served.
package com.crazysunj.cardslideview;

import android.content.Context;
import android.view.View;

public interface CardHandler<T> {

    /** The card view for one item. */
    View onBind(Context context, T data, int position);
}

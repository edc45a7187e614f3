/*
 * LinearLayout subclass with the standard view constructors and no drawing, measuring or touch
 * behaviour of its own.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torlalix.zixun.R;

public class ListHeaview extends LinearLayout {


    public ListHeaview(Context context) {
        super(context);
    }

    public ListHeaview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListHeaview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor runs inintView; the one- and two-argument ones call the superclass
        // alone.
        inintView();
    }

    private void inintView() {
        findViewById(R.id.activity_mapsacle_map);
    }

}

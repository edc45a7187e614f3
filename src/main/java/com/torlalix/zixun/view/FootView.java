/*
 * Inflates layout_footview and adds it as this layout's child. Its footview_rel view is forced to
 * full width and 80 dp height.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.DensityUtils;

public class FootView extends LinearLayout{

    /**
     * Kept so inintView, which runs after super returns, can inflate resources.
     */
    private Context context;

    public FootView(Context context) {
        super(context);
        this.context = context;
        inintView();
    }

    public FootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inintView();
    }

    public FootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inintView();
    }

    private void inintView() {
        // With a null root, the layout params from the XML root are not applied, so they are set
        // explicitly below.
        View view = View.inflate(context, R.layout.layout_footview,null);
        RelativeLayout rl_foot = (RelativeLayout) view.findViewById(R.id.footview_rel);
        // The fixed 80 dp height is converted to pixels before it is used as a LayoutParams size.
        int heightPx = DensityUtils.dpToPx(context, 80.0F);
        rl_foot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,heightPx));

        this.addView(view);
    }
}

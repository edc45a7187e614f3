package com.lorvonor;

import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the tip components: a tip view kept in mInflatedView (inflated from mLayoutResId by the
 * subclass when none is given) and placed mMargin pixels from the target by showIn.
 */
public abstract class GuideTip implements Component {

    protected View mInflatedView;
    protected int mLayoutResId;
    protected int mMargin;

    /**
     * @param view   the tip view to show
     * @param margin the gap between the tip and its target, in pixels
     */
    public GuideTip(View view, int margin) {
        this.mInflatedView = view;
        this.mMargin = margin;
    }

    @Override
    public abstract void showIn(TargetBounds targetBounds, ViewGroup parent);
}

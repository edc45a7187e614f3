/*
 * Scroller whose scroll durations are multiplied by an adjustable factor. The factor starts at
 * 1.0, so durations stay unchanged until setScrollFactor is called.
 */
package me.cysaria.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FactorScroller extends Scroller {

    private float scrollFactor = 1.0f;

    public FactorScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollFactor(float scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    // Scales the scroll duration by the configured factor.
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The product is truncated toward zero: duration 250 with factor 2.5 gives 625, and
        // duration 3 with factor 0.5 gives 1.
        super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
    }
}

/*
 * Converts density-independent pixels to pixels using the display metrics of the context given at
 * construction, e.g. 30 dp at density 2.0 gives 60.0.
 */
package me.cysaria.widget;

import android.content.Context;
import android.util.TypedValue;

public class DimenUtil {

    private Context context;

    public DimenUtil(Context context) {
        this.context = context;
    }

    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}

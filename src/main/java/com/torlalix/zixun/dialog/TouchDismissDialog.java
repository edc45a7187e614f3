/*
 * Dialog that, once an outside-touch listener is set, cancels itself on any touch beyond the
 * window edges plus the system window touch slop and returns the listener's answer; without a
 * listener touches go to normal Dialog handling.
 */
package com.torlalix.zixun.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class TouchDismissDialog extends Dialog {

    private Context appContext;

    private OutsideTouchListener outsideListener;

    public TouchDismissDialog(Context context) {
        super(context);
        this.appContext = context;
    }

    public TouchDismissDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.appContext = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (isOutsideTouch(getContext(), event) && outsideListener != null) {
            cancel();
            return outsideListener.onOutsideTouch(true);
        }

        return super.onTouchEvent(event);
    }

    private boolean isOutsideTouch(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decor = getWindow().getDecorView();
        // Coordinates are relative to the decor view; for example with a slop of 16 px and a 600
        // px wide decor, x 610 still counts as inside and x 620 as outside.
        return (x < -slop) || (y < -slop)
                || (x > (decor.getWidth() + slop))
                || (y > (decor.getHeight() + slop));
    }

    public void setOutsideListener(OutsideTouchListener outsideListener) {
        this.outsideListener = outsideListener;
    }

    public interface OutsideTouchListener {
        boolean onOutsideTouch(boolean isOutside);
    }
}

/*
 * LinearLayout that can block touches to its children: while Touchable is true it consumes every
 * dispatched event itself.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ModifyLL extends LinearLayout {


    private Context context;
    private boolean Touchable = false;

    public ModifyLL(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ModifyLL(Context context) {
        super(context);
        this.context = context;
    }

    public void setTouchable(boolean touchable) {
        Touchable = touchable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch that reaches this view keeps it from passing on to the parent's
        // own touch handling.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Returning true skips normal dispatch, so neither the children nor this view's
        // onTouchEvent see the event; the default false gives normal dispatch.
        return Touchable ? Touchable : super.dispatchTouchEvent(ev);
    }


}

/*
 * Lets the user drag this layout to scroll its parent ViewGroup vertically, up to the height of
 * the parent's first child. Every constructor registers the layout as its own touch listener. A
 * down event records the start position and measures that limit. Later events scroll the parent by
 * the finger's movement and clamp the result.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 自定义顶部悬浮布局
 */

public class FloatParentLayout extends LinearLayout implements View.OnTouchListener {

    /**
     * Height of the parent's first child, used as the upper bound for the parent's scrollY.
     */
    private int canScrollDistance;
    /**
     * lastY is the raw Y of the previous handled event, used for incremental deltas; dowmY is the
     * raw Y at touch-down, used for tap detection.
     */
    private int lastY, dowmY;

    public FloatParentLayout(Context context) {
        super(context);
        initView();
    }

    public FloatParentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FloatParentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        int currentY;
        View parent;
        boolean toRet = false;
        // With no child, false is returned and the gesture is not consumed.
        if (getChildAt(0) == null) return toRet;

        if (event.getAction() == MotionEvent.ACTION_DOWN){
            // Returning true on down is what makes the view receive the following move and up
            // events.
            toRet = true;
            lastY = (int)event.getRawY();
            dowmY = (int)event.getRawY();
            canScrollDistance = ((ViewGroup)getParent()).getChildAt(0).getHeight();
            Log.e("FloatParent","Distance 1 : " + canScrollDistance);
            return toRet;
        }else if (event.getAction() == MotionEvent.ACTION_UP){
            int upY = (int) event.getRawY();
            canScrollDistance = ((ViewGroup)getParent()).getChildAt(0).getHeight();
            Log.e("FloatParent","Distance 2 : " + canScrollDistance);
            Log.e("FloatParent","dowmY : " + dowmY + "upY : " + upY);
            // An up event less than 10 px from the down point counts as a tap: it is consumed
            // without scrolling.
            if (Math.abs(upY - dowmY) < 10)return toRet=true;
        }
        currentY = (int)event.getRawY();
        Log.e("FloatParent","currentY : " + currentY + " , lastY : " + lastY);
        Log.e("FloatParent","Distance 2 : " + canScrollDistance);
        parent = (ViewGroup)getParent();
        Log.e("FloatParent","ScrollY " + parent.getScrollY() + " ，" + " Distance 2 : " + canScrollDistance);
        // Scrolling happens only while scrollY is in [0, canScrollDistance). At exactly
        // canScrollDistance this branch is skipped.
        if(parent.getScrollY() < canScrollDistance && parent.getScrollY() >= 0){
            // Finger moving up gives a positive delta, e.g. lastY 500, currentY 470 scrolls by 30.
            parent.scrollBy(0, lastY - currentY);
            // Clamp overshoot, e.g. scrollY 90 plus 30 with a limit of 100 becomes 100.
            if(parent.getScrollY() > canScrollDistance){
                parent.scrollTo(0,canScrollDistance);
            }
            if(parent.getScrollY() < 0){
                parent.scrollTo(0,0);
            }
            lastY = currentY;
            toRet=true;
        }else{
            // The position is still refreshed so a later scroll does not jump by the whole
            // accumulated distance.
            lastY = (int)event.getRawY();
            Log.e("FloatParent","lastY : " + lastY);
        }

        return toRet;
    }
}

/*
 * Draws a full-window guide overlay that dims everything except a rounded hole around each target
 * and shows each target's component beside it. show() attaches the view to the activity's decor
 * view, either at once or after the set delay. After the first layout pass, showComponents()
 * measures each target relative to the overlay and records its hole in holes, which dispatchDraw
 * then reads. Targets and components are paired by index. A tap removes the overlay and calls the
 * dismiss listener.
 */
package com.lorvonor;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide overlay over the whole window: dims the screen except a highlighted hole around each
 * target, shows each target's component beside it, and closes on a tap, then tells the
 * OnDismissListener.
 */
public class GuideView extends FrameLayout {

    /**
     * Called once, after the overlay has been taken out of the decor view.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * A translucent black that is painted over the whole overlay before the holes are cleared from
     * it.
     */
    private static final int OVERLAY_COLOR = 0xb3000000;

    private final Activity activity;
    private final List<View> targets;
    private final List<Component> components;
    /**
     * Holds one rectangle per target. showComponents clears and refills it, and dispatchDraw reads
     * it.
     */
    private final List<RectF> holes = new ArrayList<>();
    /**
     * Its CLEAR mode makes each drawn rounded rectangle erase the dim pixels under it instead of
     * painting over them.
     */
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holes are larger than their targets by 4dp on each side, converted to pixels. At a density
     * of 2 that is 8px per side.
     */
    private final float holePadding;
    private final float holeRadius;

    private int delay;
    private OnDismissListener onDismissListener;

    /**
     * Copies both lists, so later changes to the builder's lists do not reach the overlay. The
     * components list must be at least as long as targets, because showComponents reads
     * components.get(i) for every target.
     */
    GuideView(Activity activity, List<View> targets, List<Component> components) {
        super(activity);
        this.activity = activity;
        this.targets = new ArrayList<>(targets);
        this.components = new ArrayList<>(components);
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        holePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        holeRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        // Together with onTouchEvent returning true, this makes the overlay take the touches
        // instead of the views underneath it.
        setClickable(true);
    }

    /**
     * @param delay milliseconds to wait before the overlay appears
     */
    public GuideView setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    public GuideView setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }

    /**
     * The hole positions come from getLocationInWindow, so they are only valid after the overlay
     * has been laid out inside the decor view. For that reason the components are placed from a
     * global-layout callback and not right after addView.
     */
    public void show() {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        Runnable attach = new Runnable() {
            @Override
            public void run() {
                // During a delay the activity may have begun finishing; in that case the overlay
                // is never attached.
                if (activity.isFinishing()) {
                    return;
                }
                decor.addView(GuideView.this, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The listener removes itself on its first call. The tip views that showComponents
                // adds cause another layout pass, and without the removal that pass would add them
                // a second time.
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Before API 16 the removal method only exists under its older name,
                        // removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        showComponents();
                    }
                });
            }
        };
        // A delay of zero or less attaches the overlay synchronously on the calling thread. A
        // positive delay posts the work to the decor view's message queue.
        if (delay > 0) {
            decor.postDelayed(attach, delay);
        } else {
            attach.run();
        }
    }

    /**
     * Each target's window location minus the overlay's own window location gives coordinates
     * relative to the overlay. For example, a target at (40, 250) in an overlay at (0, 0), 200
     * wide and 60 high, with 8px padding, gets bounds (40, 250, 200, 60) and the hole (32, 242,
     * 248, 318).
     */
    private void showComponents() {
        int[] own = new int[2];
        getLocationInWindow(own);
        holes.clear();
        for (int i = 0; i < targets.size(); i++) {
            View target = targets.get(i);
            int[] location = new int[2];
            target.getLocationInWindow(location);
            TargetBounds bounds = new TargetBounds();
            bounds.left = location[0] - own[0];
            bounds.top = location[1] - own[1];
            bounds.width = target.getWidth();
            bounds.height = target.getHeight();
            holes.add(new RectF(bounds.left - holePadding, bounds.top - holePadding,
                    bounds.left + bounds.width + holePadding, bounds.top + bounds.height + holePadding));
            components.get(i).showIn(bounds, this);
        }
        // Redraws the overlay so that the new holes appear.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The dim colour and the CLEAR strokes go into a separate offscreen layer. Because of
        // that, the holes erase only the dimming and leave the activity's pixels beneath it
        // intact.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(OVERLAY_COLOR);
        for (RectF hole : holes) {
            canvas.drawRoundRect(hole, holeRadius, holeRadius, holePaint);
        }
        canvas.restoreToCount(layer);
        // Children are drawn after the layer is restored, so the tip views sit on top of the
        // dimming and are never cut by a hole.
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event returns true, so the ACTION_DOWN is consumed and the matching ACTION_UP
        // reaches this view and dismisses the overlay.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }

    /**
     * Expects setOnDismissListener to have been called before the user taps. The listener runs
     * after the overlay has been detached.
     */
    private void dismiss() {
        // Frees the tip views so their components can be shown again later
        removeAllViews();
        ((ViewGroup) getParent()).removeView(this);
        onDismissListener.onDismiss();
    }
}

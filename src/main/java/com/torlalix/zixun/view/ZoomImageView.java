/*
 * Shows a drawable through two matrices: baseMatrix fits the picture into the padded view, and
 * zoomMatrix holds the user's pinch, double-tap and drag changes on top of it. Gestures edit
 * zoomMatrix and then call applyMatrix, which shifts the result back over the view and hands
 * base-then-zoom to setImageMatrix. resetMatrix rebuilds both when the drawable or frame changes,
 * but only after enable() has switched to MATRIX scale type. Touches reach the scale detector
 * first and reach the tap and scroll detector only while no pinch runs; the parent may take only
 * one-finger drags that cannot pan further.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView that, after enable(), shows its picture fitted to the view and lets the user zoom it
 * (pinch, or double tap to toggle 2x) and pan it while zoomed. At normal size horizontal drags are
 * left to the parent (a ViewPager); a single tap counts as a click. Setting another scale type
 * turns zooming off again.
 */
public class ZoomImageView extends ImageView {

    /**
     * Upper bound on the zoom relative to the fitted picture; onScale clamps the zoom to
     * 1..MAX_SCALE.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private boolean zoomEnabled = false;
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after baseMatrix; its x scale is the zoom level read by getScale,
     * where 1 means fitted.
     */
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Combined base-then-zoom matrix last given to setImageMatrix; canPan reads it to find where
     * the picture currently is.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch array reused by getScale so reading the matrix allocates nothing.
     */
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // The new zoom is clamped, then applied as a ratio to the current one: at 3x with
                // factor 1.5 the target is 4, so postScale uses 4/3 about the pinch focus.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                zoomMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1f) {
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Any zoom above 1 goes back to 1, otherwise to 2x; from 1 the postScale factor is
                // 2/1 = 2 about the tapped point.
                float target = scale > 1f ? 1f : DOUBLE_TAP_SCALE;
                zoomMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap is confirmed only after the double-tap timeout, so a double tap
                // does not also fire a click.
                return performClick();
            }
        });
    }

    /** Turns zooming on. */
    public void enable() {
        zoomEnabled = true;
        // MATRIX makes ImageView draw with the matrix set in applyMatrix; resetMatrix then fits
        // the current drawable straight away.
        super.setScaleType(ScaleType.MATRIX);
        resetMatrix();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any other scale type leaves zoom mode, so later drawable or size changes no longer
        // rebuild the matrices and touches go to ImageView's own handling.
        if (scaleType != ScaleType.MATRIX) {
            zoomEnabled = false;
        }
        super.setScaleType(scaleType);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture has a new intrinsic size, so the fit is recomputed and any zoom dropped.
        resetMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Only a real change of bounds refits; an unchanged layout keeps the user's zoom.
        if (changed) {
            resetMatrix();
        }
        return changed;
    }

    private float getScale() {
        zoomMatrix.getValues(values);
        // zoomMatrix only receives equal x and y scales and translations, so the x scale entry is
        // the zoom level.
        return values[Matrix.MSCALE_X];
    }

    /** Fits the picture into the view, centred, and drops any zoom. */
    private void resetMatrix() {
        if (!zoomEnabled) {
            return;
        }
        baseMatrix.reset();
        zoomMatrix.reset();
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable, no room or no intrinsic size (a ColorDrawable reports -1), baseMatrix
        // stays identity.
        if (drawable != null && width > 0 && height > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, width, height);
            // CENTER keeps the aspect ratio: a 1000x500 picture in a 500x500 area scales by 0.5 to
            // 500x250 and sits 125 px down.
            baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps the zoomed picture over the view (centred where it is smaller) and shows it. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Maps the picture's bounds through the current matrices to see where it would land on
            // screen.
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int height = getHeight() - getPaddingTop() - getPaddingBottom();
            // The correction goes into zoomMatrix itself so it carries into the next gesture; the
            // draw matrix is rebuilt below to include it.
            zoomMatrix.postTranslate(correction(rect.left, rect.right, width), correction(rect.top, rect.bottom, height));
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    /**
     * Offset that moves the span [start, end] into [0, size] on one axis. A 300 px span in a 500
     * px view starting at 40 gives (500-300)/2-40 = 60, centring it; a 1000 px span starting at 20
     * gives -20, closing the left gap.
     */
    private static float correction(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    /** Whether the zoomed picture can still move in the given horizontal direction. */
    private boolean canPan(float dx) {
        Drawable drawable = getDrawable();
        if (drawable == null || getScale() <= 1f) {
            return false;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // dx > 0 is a finger moving right, which can reveal more only while the left edge is off
        // screen; the half pixel of slack absorbs rounding at the edges.
        return dx > 0 ? rect.left < -0.5f : rect.right > width + 0.5f;
    }

    /**
     * Finger x from the previous event, giving each move's horizontal direction.
     */
    private float lastX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                if (parent != null) {
                    // Claim the gesture from the start so a ViewPager parent does not intercept;
                    // ACTION_MOVE may hand it back.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            // A second finger means a pinch, which the parent must not take.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                lastX = event.getX();
                // With one finger and nothing left to pan that way, the parent may take the drag.
                if (parent != null && event.getPointerCount() == 1 && !scaleDetector.isInProgress()
                        && dx != 0 && !canPan(dx)) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // The scale detector sees every event to track pinch start and end; the gesture detector
        // is skipped mid-pinch so moving fingers do not also scroll.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}

/*
 * Draws a pill-shaped on/off switch whose whole look comes from one progress value between 0 and
 * 1, which setState animates over 200 ms. A tap inside the view only asks the listener to turn on
 * or off, based on the current state. Nothing moves until the listener calls setState. onDraw
 * reads progress to blend the track colour, shrink the white inner track and place the thumb. The
 * running animator is cancelled when the view is detached.
 */
package com.torlalix.zixun.sunysan.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * iOS-style switch. A tap asks the listener to turn on or off (toggleToOn / toggleToOff); the
 * listener decides and calls setState, which slides the thumb.
 */
public class SwitchView extends View {

    public interface OnStateChangedListener {
        void toggleToOn();

        void toggleToOff();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int onColor = 0xff4ebb7f;
    private int thumbColor = Color.WHITE;
    private int offColor = 0xffcccccc;

    /**
     * The requested target: it flips as soon as setState starts a slide, while progress catches up
     * only as the animation runs.
     */
    private boolean state;
    /** 0 = off position, 1 = on position. */
    private float progress;
    /**
     * Kept so a later setState or a detach can cancel a slide that is still running.
     */
    private ValueAnimator animator;
    private OnStateChangedListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setBackColor(int onColor, int thumbColor, int offColor) {
        this.onColor = onColor;
        this.thumbColor = thumbColor;
        this.offColor = offColor;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public void setState(boolean on) {
        // With the same state and nothing animating, the thumb snaps to its end position without
        // animation. For example, an initial setState(false) just redraws at 0.
        if (state == on && (animator == null || !animator.isRunning())) {
            progress = on ? 1f : 0f;
            invalidate();
            return;
        }
        state = on;
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current progress rather than from 0 or 1, so reversing mid-slide carries
        // on from where the thumb is.
        animator = ValueAnimator.ofFloat(progress, on ? 1f : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming ACTION_DOWN is what lets the view receive the matching ACTION_UP.
                return true;
            case MotionEvent.ACTION_UP:
                // A release outside the view's bounds drops the tap without asking the listener.
                if (event.getX() >= 0 && event.getX() <= getWidth()
                        && event.getY() >= 0 && event.getY() <= getHeight()) {
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // Chooses by state, the target of the last setState. A tap during a slide therefore asks
        // for the opposite of where the thumb is heading.
        if (state) {
            listener.toggleToOff();
        } else {
            listener.toggleToOn();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default width is 50dp, and height defaults to 0.6 of the resolved width unless the
        // parent's spec fixes or caps it. For example, a width of 150 px gives a height of 90 px.
        int defWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        int width = resolveSize(defWidth, widthMeasureSpec);
        int height = resolveSize((int) (width * 0.6f), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Half the height, so the track ends are full semicircles and the thumb centre travels
        // from left+radius to left+w-radius.
        float radius = h / 2f;

        // Track: the "off" colour fades into the "on" colour as the thumb moves
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(offColor, onColor, progress));
        rect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // Off state shows a white inner track inside the grey border
        if (progress < 1f) {
            // The border is 5% of the height but at least 1 px. The white inner track is inset by
            // it and scales toward the centre by 1-progress, disappearing at progress 1.
            float border = Math.max(1f, h * 0.05f);
            float inner = 1f - progress;
            paint.setColor(Color.WHITE);
            float cx = left + w / 2f;
            float cy = top + h / 2f;
            float hw = (w / 2f - border) * inner;
            float hh = (h / 2f - border) * inner;
            rect.set(cx - hw, cy - hh, cx + hw, cy + hh);
            canvas.drawRoundRect(rect, hh, hh, paint);
        }

        // Thumb
        float thumbRadius = radius - Math.max(1f, h * 0.05f);
        // With w 150, h 90 and progress 0.5, radius is 45 and thumbX = left + 45 + 60*0.5 = left +
        // 75, the middle of the track.
        float thumbX = left + radius + (w - 2 * radius) * progress;
        paint.setColor(0x33000000);
        // Drawn first and 1.5 px lower, so it shows beneath the thumb as a shadow edge.
        canvas.drawCircle(thumbX, top + radius + 1.5f, thumbRadius, paint);
        paint.setColor(thumbColor);
        canvas.drawCircle(thumbX, top + radius, thumbRadius, paint);
    }

    private static int blend(int from, int to, float f) {
        // Each ARGB channel is interpolated linearly and truncated to int. f 0 returns from, and f
        // 1 returns to.
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
        return Color.argb(a, r, g, b);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops update callbacks that would otherwise keep invalidating a view that is no longer
        // attached.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}

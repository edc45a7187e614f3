/*
 * Draws a looping wheel of strings and turns vertical drags into a scroll offset. onTouchEvent
 * passes each drag step to moveBy, which shifts offset and steps the selected index each time
 * offset passes half a row. On release, settle animates offset back to 0 and only then reports the
 * middle string. Together, selected and offset are the wheel's whole position, and onDraw lays out
 * rows around the middle from them. setData resets both and must run first, because an empty wheel
 * ignores touches.
 */
package com.torlalix.zixun.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torlalix.zixun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: the items roll vertically (round and round) under a finger drag; the one in the
 * middle is drawn largest and, once the wheel settles, reported to the listener.
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private static final int VISIBLE_ITEMS = 5;

    private final List<String> dataList = new ArrayList<>();
    /**
     * Index of the middle row. It stays inside the list while the list is non-empty, because
     * setData clamps it and moveBy wraps it with modulo.
     */
    private int selected;
    /**
     * Pixel shift of the rows from their rest place. moveBy keeps it within half a row either way,
     * and it is 0 when the wheel is at rest.
     */
    private float offset;
    private float lastY;
    private boolean moved;
    private ValueAnimator settleAnimator;
    private onSelectListener selectListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(ContextCompat.getColor(context, R.color.text_night_rider));
    }

    public void setData(List<String> data, int selected) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        // Clamps the requested index. With 4 items, 9 becomes 3 and -2 becomes 0; an empty list
        // uses 0.
        this.selected = dataList.isEmpty() ? 0 : Math.max(0, Math.min(selected, dataList.size() - 1));
        offset = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unless the layout fixes it, each of the visible rows is 40dp high.
        int height = Math.round(VISIBLE_ITEMS * 40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float itemHeight() {
        // Row height comes from the laid-out height, so it is 0 before layout. moveBy returns
        // early in that case.
        return getHeight() / (float) VISIBLE_ITEMS;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dataList.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels any running settle. The cancelled flag in settle then keeps
                // the listener from hearing about the interrupted spin.
                if (settleAnimator != null) {
                    settleAnimator.cancel();
                }
                lastY = event.getY();
                moved = false;
                // Stops a scrolling parent from taking the gesture, so vertical drags roll the
                // wheel instead of the page.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                if (dy != 0) {
                    moved = true;
                    moveBy(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A plain tap with no movement and zero offset starts no settle and reports
                // nothing.
                if (moved || offset != 0) {
                    settle();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Rolls the wheel; whenever the offset passes half an item the neighbour becomes the middle one. */
    private void moveBy(float dy) {
        float item = itemHeight();
        if (item <= 0) {
            return;
        }
        int size = dataList.size();
        offset += dy;
        // Example with a row height of 40: a drag leaves offset at 25. Since 25 > 20, selected
        // steps back one (0 wraps to size-1) and offset becomes -15, so the text stays where the
        // finger left it.
        while (offset > item / 2) {
            selected = (selected - 1 + size) % size;
            offset -= item;
        }
        while (offset < -item / 2) {
            selected = (selected + 1) % size;
            offset += item;
        }
        invalidate();
    }

    private void settle() {
        settleAnimator = ValueAnimator.ofFloat(offset, 0);
        settleAnimator.setDuration(150);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Fires only for a settle that ran to its end. The list is checked again because
                // setData may have emptied it during the animation.
                if (!cancelled && selectListener != null && !dataList.isEmpty()) {
                    selectListener.onSelect(dataList.get(selected));
                }
            }
        });
        settleAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataList.isEmpty()) {
            return;
        }
        float item = itemHeight();
        float maxTextSize = item * 0.6f;
        float minTextSize = maxTextSize / 2;
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int size = dataList.size();
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            // With fewer than 7 items, slots beyond half the list on either side are skipped so no
            // item is drawn twice. For example, 3 items draw only slots -1, 0 and 1.
            if (size < VISIBLE_ITEMS + 2 && (i > size / 2 || -i > (size - 1) / 2)) {
                // Too few items to fill the wheel: each is drawn once.
                continue;
            }
            // The double modulo keeps the index non-negative: selected 0, i -2 and size 5 give (-2
            // % 5 + 5) % 5 = 3.
            int index = ((selected + i) % size + size) % size;
            float y = centerY + i * item + offset;
            // Scale falls from 1 at the centre to 0 two and a half rows away. Text size therefore
            // runs from 0.6 of a row down to 0.3, and alpha from 255 down to 60.
            float scale = Math.max(0, 1 - Math.abs(y - centerY) / (item * (VISIBLE_ITEMS / 2f)));
            paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
            paint.setAlpha((int) (60 + 195 * scale));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Moves the baseline by half of ascent plus descent, so the glyphs sit centred on y
            // rather than resting on it.
            float baseline = y - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(dataList.get(index), centerX, baseline, paint);
        }
    }
}

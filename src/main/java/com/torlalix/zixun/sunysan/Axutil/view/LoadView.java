/*
 * Draws a row of frameCount unfocused bitmaps and overlays a focused bitmap that steps along them.
 * A Handler ticker advances step and cycle every interval milliseconds, then calls invalidate so
 * onDraw repaints. The ticker reposts itself until stopAnimation clears running and removes it.
 * Both constructors start the ticker at once, so the animation runs from creation.
 */
package com.torlalix.zixun.sunysan.Axutil.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.torlalix.zixun.R;

public class LoadView extends View {
    private Bitmap unfocusedBitmap;
    private Bitmap focusedBitmap;
    /**
     * step and cycle bound the focused run drawn in onDraw (indices cycle up to step-1); threshold
     * is the minimum step at which cycle advances.
     */
    private int step = 1;
    private int frameCount = 4;
    private int threshold = 1;
    /**
     * Delay between ticks, in milliseconds.
     */
    private int interval = 200;
    /**
     * Given in dp here; each constructor overwrites it with pixels.
     */
    private int spacing = 20;
    private boolean running = true;
    private int cycle;

    public LoadView(Context context, int unfocusedResId, int focusedResId) {
        super(context);

        unfocusedBitmap = BitmapFactory.decodeResource(getResources(), unfocusedResId);
        focusedBitmap = BitmapFactory.decodeResource(getResources(), focusedResId);
        spacing = dpToPx(context, spacing);
        // handler and ticker are field initializers, which run before this constructor body, so
        // they already exist when the first tick is posted.
        handler.postDelayed(ticker, interval);

    }

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        unfocusedBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.load_unfocused);
        focusedBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.load_focused);
        spacing = dpToPx(context, spacing);
        handler.postDelayed(ticker, interval);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs. Width is two bitmap widths plus frameCount spacings. Example:
        // with 30 px bitmaps and 40 px spacing, the width is 60 + 160 = 220.
        setMeasuredDimension(unfocusedBitmap.getWidth() * 2 + spacing * frameCount,
                unfocusedBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(30);

        canvas.clipRect(0, 0,
                unfocusedBitmap.getWidth() * 2 + spacing * frameCount,
                unfocusedBitmap.getHeight());
        canvas.save();
        // Unfocused bitmaps start one bitmap width in, at x = w + spacing*i; with w = 30 and
        // spacing = 40 they sit at 30, 70, 110 and 150. The last one ends at 180, inside the 220
        // width.
        for (int i = 0; i < frameCount; i++) {
            canvas.drawBitmap(unfocusedBitmap, unfocusedBitmap.getWidth()
                    + spacing * i, 0, null);
        }
        // Trace with the start values step=1, cycle=0: the focused index shows at 0, then 1, 2, 3,
        // then none (cycle=4, step=4), then 0 again. The cycle repeats every five ticks.
        for (int i = cycle; i < step; i++) {
            canvas.drawBitmap(focusedBitmap, focusedBitmap.getWidth()
                    + spacing * i, 0, null);
        }
        canvas.restore();
    }


    private int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 20 dp at density 1.33
        // gives 26.6 + 0.5 = 27.1, which becomes 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the view, so ticks and
     * invalidate run on that thread.
     */
    Handler handler = new Handler();
    Runnable ticker = new Runnable() {

        @Override
        public void run() {
            // Since step is at least threshold after the first tick, cycle advances on every tick
            // after that.
            if (step >= threshold) {
                cycle++;
            }
            // Once cycle passes frameCount, both counters reset; the increment below then makes
            // step 1 again.
            if (cycle > frameCount) {
                step = 0;
                cycle = 0;
            }
            if (step < frameCount) {
                step++;
            }
            invalidate();

            // Checking running here stops a tick that is already executing from reposting after
            // stopAnimation.
            if (running) {
                handler.postDelayed(ticker, interval);
            }
        }
    };

    public void stopAnimation() {
        // The guard makes repeated calls harmless. Nothing in this class sets running back to
        // true, so a stopped view never animates again.
        if (running) {
            running = false;
            handler.removeCallbacks(ticker);
        }
    }
}

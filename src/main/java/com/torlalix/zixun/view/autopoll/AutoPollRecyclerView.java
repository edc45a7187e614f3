/*
 * Scrolls through pollTask, a Runnable that scrolls by STEP and reposts itself every FRAME_DELAY
 * ms while both flags hold. canRun records start() not yet undone by stop(); running is whether
 * the loop is active now, cleared on touch-down and set again on lift only if canRun. Detaching
 * drops the pending task, and reattaching reposts it if running is still set.
 */
package com.torlalix.zixun.view.autopoll;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView that keeps scrolling its content a few pixels per frame once start() is called
 * (used with AutoPollAdapter's endless item count). A touch pauses the scrolling until the finger
 * lifts; stop() ends it.
 */
public class AutoPollRecyclerView extends RecyclerView {

    /**
     * About one frame at 60 fps; with STEP 2 this is roughly 125 px per second.
     */
    private static final long FRAME_DELAY = 16;
    private static final int STEP = 2;

    private boolean running;
    private boolean canRun;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (running && canRun) {
                // Both axes are scrolled, and RecyclerView ignores the axis its layout manager
                // cannot scroll.
                scrollBy(STEP, STEP);
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        canRun = true;
        resume();
    }

    public void stop() {
        canRun = false;
        pause();
    }

    private void resume() {
        // Removing first keeps repeated resumes from running two loops at once, which would double
        // the speed.
        removeCallbacks(pollTask);
        running = true;
        postDelayed(pollTask, FRAME_DELAY);
    }

    private void pause() {
        running = false;
        removeCallbacks(pollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pause();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (canRun) {
                    resume();
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    protected void onDetachedFromWindow() {
        // running is left as it is so onAttachedToWindow can restart the loop.
        removeCallbacks(pollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            removeCallbacks(pollTask);
            postDelayed(pollTask, FRAME_DELAY);
        }
    }
}

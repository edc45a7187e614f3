/*
 * Wraps a ViewPager and a dot row in a FrameLayout. With two or more URLs the adapter reports
 * Integer.MAX_VALUE pages mapped by position % count, the pager starts near the middle, and the
 * advance Runnable moves one page every INTERVAL ms, rescheduling itself. The page listener
 * recolours the dots by the same modulo. Advancing is scheduled only while attached and is
 * cancelled on touch-down and detach; with one URL or none nothing advances and no dots are built.
 */
package com.torlalix.zixun.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torlalix.zixun.helper.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner for a list of picture URLs: pages wrap around, advance by themselves every few
 * seconds while the banner is on screen (paused while touched), and a row of dots marks the page.
 * Its height follows its width (5:2), so it can be added with wrap_content params.
 */
public class BannerView extends FrameLayout {

    private static final long INTERVAL = 3000;
    /**
     * A 1080 px wide banner is 432 px tall unless the height spec is exact.
     */
    private static final float HEIGHT_RATIO = 0.4f;

    private final List<String> urls;
    private final ViewPager viewPager;
    private final LinearLayout dotLayout;
    private final List<View> dots = new ArrayList<>();
    /**
     * startAuto also runs on touch up, so this flag keeps it from scheduling for a banner that is
     * off screen.
     */
    private boolean attached;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            // Reposting from inside run keeps the cycle going; removing this same instance ends
            // it.
            postDelayed(this, INTERVAL);
        }
    };

    public BannerView(Context context, List<String> urls) {
        super(context);
        // A null list becomes empty so the size checks below need no null test.
        this.urls = urls != null ? urls : new ArrayList<String>();

        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = dp(8);
        addView(dotLayout, dotParams);

        buildDots();
        viewPager.setAdapter(new ImageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        if (this.urls.size() > 1) {
            // Start in the middle, on a multiple of the count, so both directions wrap
            int middle = Integer.MAX_VALUE / 2;
            // With 4 URLs, 1073741823 - 3 = 1073741820, so page 0 shows first.
            viewPager.setCurrentItem(middle - middle % this.urls.size(), false);
        }
        // Sets the starting dot colours; with one URL or none dots is empty and this returns at
        // once.
        selectDot(viewPager.getCurrentItem());
    }

    private void buildDots() {
        // A single page gets no indicator, and an empty dots list makes selectDot do nothing.
        if (urls.size() <= 1) {
            return;
        }
        int size = dp(6);
        for (int i = 0; i < urls.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Each dot is 6 dp with 3 dp on both sides, so dot centres are 12 dp apart.
            lp.leftMargin = lp.rightMargin = size / 2;
            dotLayout.addView(dot, lp);
            dots.add(dot);
        }
    }

    private void selectDot(int position) {
        if (dots.isEmpty()) {
            return;
        }
        // Positions run far past the URL count, so the modulo maps back to a dot: 1073741821 with
        // 4 dots is dot 1.
        int index = position % dots.size();
        for (int i = 0; i < dots.size(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            // Selected dot opaque white, the rest half-transparent white.
            drawable.setColor(i == index ? Color.WHITE : 0x80ffffff);
            dots.get(i).setBackgroundDrawable(drawable);
        }
    }

    private void startAuto() {
        removeCallbacks(advance);
        // Removing first means a touch up while a task is pending restarts the full interval
        // instead of adding a second task.
        if (attached && urls.size() > 1) {
            postDelayed(advance, INTERVAL);
        }
    }

    private void stopAuto() {
        removeCallbacks(advance);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        startAuto();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        stopAuto();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is compared whole, so pointer-down and pointer-up actions never match; only
        // the first finger down pauses and the last finger up or a cancel resumes.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAuto();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAuto();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified width, as inside a horizontal scroller, falls back to the screen width so
        // the ratio has a base.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int height = (int) (width * HEIGHT_RATIO);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        // Children are measured against the final exact size, so the pager and dots fill the
        // computed box.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Zero URLs gives no pages; one gives a single page without wrapping.
            return urls.size() > 1 ? Integer.MAX_VALUE : urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh ImageView that destroyItem removes, so only the pages the
            // pager keeps alive exist at once.
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadUrl(getContext(), imageView, urls.get(position % urls.size()));
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

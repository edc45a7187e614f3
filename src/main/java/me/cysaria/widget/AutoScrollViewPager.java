/*
 * Wraps a ViewPager whose pages are inflated and bound by an AdapterBase, and lays a dot indicator
 * over its bottom centre. When cycling is on and there are at least two items, the pager gets
 * count × LOOP_FACTOR pages and starts in the middle. Every page number is reduced modulo the item
 * count before it reaches the adapter, the indicator or the item-click listener. One
 * self-reposting Runnable turns a page every timeInterval ms: setAdapter, autoScroll, touch
 * release and window attachment restart it through restartTimer, while touch-down and detachment
 * cancel it.
 */
package me.cysaria.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

/**
 * Pager over an adapter's item views that turns the page by itself every timeInterval ms once
 * autoScroll() is called (paused while touched), wraps around when cycle scrolling is on, and
 * shows a row of page dots from its PagerIndictor. Configured by the AutoScrollViewPager
 * styleable.
 */
public class AutoScrollViewPager extends AutoScrollBase {

    /** Pages per item when cycling; the pager starts in the middle so both directions wrap. */
    private static final int LOOP_FACTOR = 10000;

    protected DimenUtil util;

    /**
     * Read from XML only; while it is false, autoScroll() returns at once and the pages never turn
     * by themselves.
     */
    private boolean autoScrollEnable;
    private int timeInterval;
    private boolean indictorVisibleInSingle;
    private boolean indictorVisible;
    private boolean cycleScrolling;
    private boolean pageControlShown = true;

    private final ViewPager viewPager;
    private final PagerIndictor indictor;
    private final View indictorView;
    private AdapterBase adapter;
    private final PageAdapter pageAdapter = new PageAdapter();

    /**
     * Set only by autoScroll(), and never cleared here; until then restartTimer posts nothing, so
     * setAdapter alone leaves the pager still.
     */
    private boolean autoScrolling;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, and restartTimer posts nothing while
     * it holds.
     */
    private boolean touching;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            int count = getItemCount();
            // Checked again when the task fires, since the adapter may have changed after the
            // post; returning without reposting ends the chain.
            if (!autoScrolling || count <= 1) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            // Past the last page it jumps back to page 0. With cycling the start lies count × 5000
            // turns before the end, so in practice only a non-cycling pager wraps here.
            if (next >= pageAdapter.getCount()) {
                next = 0;
            }
            viewPager.setCurrentItem(next, true);
            // Reposts itself, so one post from restartTimer keeps the pages turning until
            // removeCallbacks or the check above stops it.
            postDelayed(this, timeInterval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        util = new DimenUtil(context);

        // Defaults, each kept when its attribute is missing because every getter below passes the
        // current value as its fallback.
        float bottomMargin = util.dpToPx(10);
        float space = util.dpToPx(6);
        float scrollFactor = 1.0f;
        autoScrollEnable = true;
        timeInterval = 3000;
        indictorVisible = true;
        cycleScrolling = true;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScrollViewPager, 0, 0);
            autoScrollEnable = a.getBoolean(R.styleable.AutoScrollViewPager_autoScrollEnable, autoScrollEnable);
            timeInterval = a.getInt(R.styleable.AutoScrollViewPager_timeInterval, timeInterval);
            // Unlike the others, this default is false and is not set above.
            indictorVisibleInSingle = a.getBoolean(R.styleable.AutoScrollViewPager_indictorVisibleInSingle, false);
            bottomMargin = a.getDimension(R.styleable.AutoScrollViewPager_indictorBottomMargin, bottomMargin);
            space = a.getDimension(R.styleable.AutoScrollViewPager_indictorSpace, space);
            indictorVisible = a.getBoolean(R.styleable.AutoScrollViewPager_indictorVisible, indictorVisible);
            scrollFactor = a.getFloat(R.styleable.AutoScrollViewPager_scrollFactor, scrollFactor);
            cycleScrolling = a.getBoolean(R.styleable.AutoScrollViewPager_asvp_cycle_scrolling_enable, cycleScrolling);
            a.recycle();
        }

        viewPager = new ViewPager(context);
        viewPager.setId(R.id.scrollView);
        // Must come after the ViewPager is created, since the scroller is swapped into that
        // instance.
        setScrollFactor(scrollFactor);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int count = getItemCount();
                if (count > 0) {
                    // getItemCount is 0 whenever adapter is null, so adapter is only used when it
                    // exists; with 3 items, page 15005 maps to item 2.
                    adapter.setPosition(position % count);
                    indictor.setCurrentPosition(position % count);
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });

        indictor = new RecyclerIndictor(context);
        indictorView = indictor.createView();
        indictor.setSpacing(space);
        indictor.setOnItemClickListener(new PagerIndictor.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int count = getItemCount();
                if (count > 0) {
                    int current = viewPager.getCurrentItem();
                    // Moves to the tapped item inside the current run of count pages rather than
                    // to page position: with 3 items on page 15004, 15004 − 1 + 2 = 15005, which
                    // is item 2.
                    viewPager.setCurrentItem(current - current % count + position, true);
                }
            }
        });
        FrameLayout pageControl = new FrameLayout(context);
        pageControl.setId(R.id.pageControl);
        pageControl.addView(indictorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams controlParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The dimension is a float and is truncated to whole pixels.
        controlParams.bottomMargin = (int) bottomMargin;
        addView(pageControl, controlParams);

        // A default indicator adapter, which setIndictorAdapter can replace.
        setIndictorAdapter(new ImageIndictorAdapter(context));
        updateIndictorVisibility();
    }

    private void setScrollFactor(float factor) {
        // ViewPager keeps its Scroller private; a FactorScroller there stretches each page turn
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FactorScroller scroller = new FactorScroller(getContext(), new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    // Quintic ease-out: t=0 gives 0 and t=1 gives 1, while t=0.5 already gives 1 −
                    // 0.03125 = 0.96875, so most of the movement comes early.
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            });
            scroller.setScrollFactor(factor);
            field.set(viewPager, scroller);
        } catch (Exception e) {
            // If the field is absent or can't be set, the pager keeps its own scroller and
            // scrollFactor has no effect.
            e.printStackTrace();
        }
    }

    public void setIndictorAdapter(PagerIndictor.IndictorAdapter indictorAdapter) {
        indictor.setAdapter2(indictorAdapter);
    }

    public void setAdapter(AdapterBase adapter) {
        this.adapter = adapter;
        if (adapter instanceof ObservableAdapter) {
            ((ObservableAdapter) adapter).registerObserver(indictor);
        }
        int count = getItemCount();
        // The indicator gets the new count before the pager rebuilds, so both reflect the new
        // adapter.
        indictor.setPageCount(count);
        pageAdapter.notifyDataSetChanged();
        int start = 0;
        if (cycleScrolling && count > 1) {
            // With 3 items, start is 3 × 5000 = 15000. That is a multiple of count and so item 0,
            // leaving 15000 pages to wrap through in either direction.
            start = count * (LOOP_FACTOR / 2);
        }
        viewPager.setCurrentItem(start, false);
        if (adapter != null) {
            // Resets to item 0 explicitly, so adapter and indicator end there whether or not
            // setCurrentItem fires onPageSelected.
            adapter.setPosition(0);
        }
        indictor.setCurrentPosition(0);
        indictor.notifyDataChanged();
        updateIndictorVisibility();
        // Cancels any pending turn and, once autoScroll() has been called, schedules the first
        // turn a full interval after the new data arrives.
        restartTimer();
    }

    /**
     * Starts turning the pages every timeInterval ms (when autoScrollEnable is set).
     */
    public void autoScroll() {
        if (!autoScrollEnable) {
            return;
        }
        autoScrolling = true;
        restartTimer();
    }

    public void showPageControl(boolean show) {
        pageControlShown = show;
        updateIndictorVisibility();
    }

    private void updateIndictorVisibility() {
        int count = getItemCount();
        // Shown with two or more items, or with exactly one only when indictorVisibleInSingle is
        // set. Never shown with no items or when either flag is off.
        indictor.setVisible(pageControlShown && indictorVisible && (count > 1 || (count == 1 && indictorVisibleInSingle)));
    }

    private int getItemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void restartTimer() {
        // Removing first keeps at most one scrollTask queued, so repeated calls never speed the
        // pages up.
        removeCallbacks(scrollTask);
        if (autoScrolling && !touching && getItemCount() > 1) {
            postDelayed(scrollTask, timeInterval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs before the children see the event, so the timer pauses even when the ViewPager
        // takes the drag; super still delivers the event unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                removeCallbacks(scrollTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // The next turn comes a full timeInterval after release, not after what was left
                // of the earlier wait.
                restartTimer();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the timer that onDetachedFromWindow cancelled.
        restartTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int count = getItemCount();
            // 3 items give 30000 pages. A single item is not multiplied, so it can't be swiped in
            // either direction.
            return cycleScrolling && count > 1 ? count * LOOP_FACTOR : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager asks only for positions below getCount, which is 0 without items, so the
            // modulo never divides by zero.
            final int index = position % getItemCount();
            // Each call inflates a fresh view; nothing is reused, and destroyItem only removes it.
            final View view = LayoutInflater.from(getContext()).inflate(adapter.getLayoutRes(), container, false);
            adapter.bindView(view, index);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Reports the item index captured at bind time, not the pager page.
                        itemClickListener.onItemClick(index, v);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Rebuild every page when the data changes
            return POSITION_NONE;
        }
    }
}

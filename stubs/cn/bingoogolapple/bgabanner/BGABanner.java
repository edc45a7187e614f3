// Stand-in for BGABanner (cn.bingoogolapple.bgabanner), which is not served.
// An image carousel: one ImageView page per model, filled by the Adapter, turning every few
// seconds (and by swiping); a click on a page goes to the Delegate.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends FrameLayout {

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }

    private static final long AUTO_PLAY_INTERVAL = 3000;

    private final ViewPager viewPager;
    private final TextView tipView;
    private final List<Object> models = new ArrayList<>();
    private List<String> tips;
    private Adapter adapter;
    private Delegate delegate;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = models.size();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tipView = new TextView(context);
        tipView.setTextColor(0xFFFFFFFF);
        tipView.setBackgroundColor(0x66000000);
        tipView.setVisibility(GONE);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTip(position);
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** models: what each page shows (handed to the Adapter); tips: a caption per page, or null. */
    public void setData(List<? extends Object> models, List<String> tips) {
        this.models.clear();
        if (models != null) {
            this.models.addAll(models);
        }
        this.tips = tips;
        viewPager.setAdapter(new PageAdapter());
        showTip(0);
        restartAutoPlay();
    }

    private void showTip(int position) {
        if (tips != null && position < tips.size()) {
            tipView.setText(tips.get(position));
            tipView.setVisibility(VISIBLE);
        } else {
            tipView.setVisibility(GONE);
        }
    }

    private void restartAutoPlay() {
        removeCallbacks(autoPlayTask);
        if (models.size() > 1 && isAttachedToWindow()) {
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView itemView = new ImageView(getContext());
            itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final Object model = models.get(position);
            if (adapter != null) {
                adapter.fillBannerItem(BGABanner.this, itemView, model, position);
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onBannerItemClick(BGABanner.this, itemView, model, position);
                    }
                }
            });
            container.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

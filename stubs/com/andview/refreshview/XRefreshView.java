// Stand-in for XRefreshView (com.andview.refreshview), which is not served.
// Wraps one content view: pulling down at its top refreshes, pulling up at its bottom loads more;
// the listener is told, and the header/footer stay until stopRefresh()/stopLoadMore().
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class XRefreshView extends FrameLayout {

    /**
     * The listener has no onRelease or onHeaderMove here, unlike the library's listener, so
     * callers are never told how far the header was pulled or when the finger lifted.
     */
    public interface XRefreshViewListener {
        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    private final int indicatorHeight;
    private final int touchSlop;
    /**
     * Header and footer are bare TextViews with fixed Chinese text, whereas the library's default
     * header and footer views also show an arrow, a progress spinner and the last refresh time.
     */
    private final TextView headerView;
    private final TextView footerView;
    private XRefreshViewListener listener;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private boolean pullingDown;
    private boolean pullingUp;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createIndicator(context, Gravity.TOP);
        footerView = createIndicator(context, Gravity.BOTTOM);
    }

    private TextView createIndicator(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight, gravity));
        return view;
    }

    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnable = enable;
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    /** With true, the view refreshes by itself once it is laid out on screen. */
    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh) {
            post(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            });
        }
    }

    /** Shows the header and asks the listener for fresh data. */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        showHeader(indicatorHeight, "正在刷新...");
        notifyRefresh(false);
    }

    public void stopRefresh() {
        // The header vanishes at once in this stub, whereas the library scrolls it back out of
        // sight with an animation.
        refreshing = false;
        showHeader(0, null);
    }

    public void stopLoadMore() {
        // The footer also vanishes at once here, without the library's scroll-back animation.
        loadingMore = false;
        showFooter(0, null);
    }

    private void notifyRefresh(boolean isPullDown) {
        refreshing = true;
        if (listener != null) {
            listener.onRefresh();
            listener.onRefresh(isPullDown);
        }
    }

    private void notifyLoadMore() {
        loadingMore = true;
        showFooter(indicatorHeight, "正在加载...");
        if (listener != null) {
            listener.onLoadMore(false);
        }
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    private void showHeader(int offset, String text) {
        headerView.setVisibility(offset > 0 ? VISIBLE : GONE);
        headerView.setText(text);
        headerView.setTranslationY(offset - indicatorHeight);
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    private void showFooter(int offset, String text) {
        footerView.setVisibility(offset > 0 ? VISIBLE : GONE);
        footerView.setText(text);
        footerView.setTranslationY(indicatorHeight - offset);
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(-offset);
        }
    }

    /** Whether the view, or a list nested in it, can still scroll that way. */
    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts a pull when the finger moved past the slop and the content is at its top or bottom. */
    private boolean startsPull(MotionEvent ev, View content) {
        float dy = ev.getY() - downY;
        if (pullRefreshEnable && dy > touchSlop && !canScroll(content, -1)) {
            pullingDown = true;
        } else if (pullLoadEnable && dy < -touchSlop && !canScroll(content, 1)) {
            pullingUp = true;
        }
        return pullingDown || pullingUp;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContentView();
        if (content == null || refreshing || loadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullingDown = false;
                pullingUp = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startsPull(ev, content);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContentView();
        if (content == null || refreshing || loadingMore) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // no child took the touch: follow it here
            downY = ev.getY();
            pullingDown = false;
            pullingUp = false;
            return true;
        }
        if (!pullingDown && !pullingUp && (ev.getActionMasked() != MotionEvent.ACTION_MOVE || !startsPull(ev, content))) {
            return true;
        }
        int offset = (int) Math.min(Math.abs(ev.getY() - downY) / 2, indicatorHeight * 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pullingDown) {
                    showHeader(offset, offset >= indicatorHeight ? "松开刷新" : "下拉刷新");
                } else {
                    showFooter(offset, offset >= indicatorHeight ? "松开加载更多" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= indicatorHeight;
                if (pullingDown) {
                    if (release) {
                        showHeader(indicatorHeight, "正在刷新...");
                        notifyRefresh(true);
                    } else {
                        showHeader(0, null);
                    }
                } else {
                    if (release) {
                        notifyLoadMore();
                    } else {
                        showFooter(0, null);
                    }
                }
                pullingDown = false;
                pullingUp = false;
                return true;
            default:
                return true;
        }
    }
}

/*
 * Registers itself as its own scroll listener, so every scroll forwards positions to the external
 * listener, derives a direction from the first visible row and recomputes the pinned header.
 * updatePinnedHeader asks the sectioned adapter for the current section's header view, offering
 * the cached one for the same section, sizes it if needed and offsets it when the next header row
 * overlaps. dispatchDraw paints it over the rows after they are drawn. setAdapter clears the
 * cache, and a non-sectioned adapter turns pinning off.
 */
package com.torlalix.zixun.view.pinned;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView for a SectionedBaseAdapter that keeps the header of the section at the top pinned
 * over the list; the next section's header pushes it up. Scroll positions and the scroll
 * direction are reported to a PinnedHeaderListViewScrollListener.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    public interface PinnedHeaderListViewScrollListener {
        void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount);

        /**
         * @param isUp true while the list moves back towards its top, false while it moves on
         */
        void onDirection(boolean isUp);
    }

    private SectionedBaseAdapter sectionedAdapter;
    private PinnedHeaderListViewScrollListener scrollListener;
    private View pinnedHeader;
    /**
     * Section the cached pinnedHeader belongs to; -1 means none, so the first lookup offers no
     * view for reuse.
     */
    private int pinnedSection = -1;
    /**
     * Zero or negative: how far the next section's header row pushes the pinned one up.
     */
    private float headerOffset;
    private boolean showHeader;

    /**
     * First visible position and its top from the previous scroll; -1 until the first call, which
     * records them without reporting a direction.
     */
    private int lastFirstItem = -1;
    private int lastFirstTop;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener slot holds this view; setOnScrollListener is not overridden, so calling it
        // later replaces this and stops pinning.
        super.setOnScrollListener(this);
    }

    public void setPinnedHeaderListViewScrollListener(PinnedHeaderListViewScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other adapter leaves sectionedAdapter null, which makes updatePinnedHeader return at
        // once.
        sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        pinnedHeader = null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
            // Direction is tracked only while a listener is set.
            reportDirection(firstVisibleItem);
        }
        updatePinnedHeader(firstVisibleItem, visibleItemCount);
    }

    private void reportDirection(int firstVisibleItem) {
        View first = getChildAt(0);
        int top = first != null ? first.getTop() : 0;
        if (lastFirstItem != -1) {
            // Same first row with its top moved from -40 to -20 means the content moved down,
            // towards the top, so isUp is true; equal position and top report nothing.
            if (firstVisibleItem < lastFirstItem || (firstVisibleItem == lastFirstItem && top > lastFirstTop)) {
                scrollListener.onDirection(true);
            } else if (firstVisibleItem > lastFirstItem || (firstVisibleItem == lastFirstItem && top < lastFirstTop)) {
                scrollListener.onDirection(false);
            }
        }
        lastFirstItem = firstVisibleItem;
        lastFirstTop = top;
    }

    private void updatePinnedHeader(int firstVisibleItem, int visibleItemCount) {
        showHeader = false;
        if (sectionedAdapter == null || sectionedAdapter.getCount() == 0 || visibleItemCount == 0) {
            return;
        }
        // ListView positions include addHeaderView rows; subtracting them gives the adapter's flat
        // position.
        int position = firstVisibleItem - getHeaderViewsCount();
        if (position < 0) {
            // Header views added with addHeaderView are still on top
            return;
        }
        int section = sectionedAdapter.getSectionForPosition(position);
        View first = getChildAt(0);
        // While the section's own header row is fully in place at the top, the row itself shows
        if (sectionedAdapter.isSectionHeader(position) && first != null && first.getTop() >= 0) {
            return;
        }
        // The cached view is offered as convertView only for the same section, so the adapter can
        // rebind it rather than build a new one.
        pinnedHeader = sectionedAdapter.getSectionHeaderView(section, pinnedSection == section ? pinnedHeader : null, this);
        pinnedSection = section;
        if (pinnedHeader == null) {
            return;
        }
        ensureHeaderLayout(pinnedHeader);
        headerOffset = 0;
        // The next section's header row pushes the pinned one up
        for (int i = 1; i < visibleItemCount; i++) {
            int flat = position + i;
            // Stops at the adapter's end so footer rows are not looked up as sections.
            if (flat >= sectionedAdapter.getCount()) {
                break;
            }
            if (sectionedAdapter.isSectionHeader(flat)) {
                View next = getChildAt(i);
                if (next != null) {
                    // A 60 px header with the next header row at top 45 gives -15, so the pinned
                    // one draws 15 px higher; once that row's top is 60 or more no push applies.
                    float gap = next.getTop() - pinnedHeader.getHeight();
                    if (gap < 0) {
                        headerOffset = gap;
                    }
                }
                break;
            }
        }
        showHeader = true;
        invalidate();
    }

    private void ensureHeaderLayout(View header) {
        // A header that is also showing as a list row keeps the size the list gave it
        if (header.getParent() == this && header.getWidth() > 0) {
            return;
        }
        // Measured at the list's inner width; a positive layout height is used exactly, otherwise
        // the header takes the height it asks for.
        if (header.isLayoutRequested() || header.getWidth() == 0) {
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showHeader && pinnedHeader != null && pinnedHeader.getWidth() > 0) {
            int saveCount = canvas.save();
            // The header is laid out at 0,0, so the canvas moves to the left padding and the push
            // offset before drawing it.
            canvas.translate(getPaddingLeft(), headerOffset);
            canvas.clipRect(0, 0, pinnedHeader.getWidth(), pinnedHeader.getHeight());
            pinnedHeader.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }
}

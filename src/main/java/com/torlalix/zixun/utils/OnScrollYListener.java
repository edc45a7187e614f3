/*
 * Estimates a ListView's vertical scroll offset and reports scroll state to subclass hooks. On
 * every onScroll it stores the measured height of the top row under its adapter position, then
 * sums the stored heights to get the offset passed to onScrollY. When scrolling settles it reports
 * the stop through isStop and whether the final row is on screen through isLast.
 */
package com.torlalix.zixun.utils;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

public abstract class OnScrollYListener implements AbsListView.OnScrollListener {

    /**
     * Row heights keyed by adapter position. Each listener keeps its own map, so entries are not
     * shared between lists.
     */
    private final Map<Integer, Integer> mItemHeight = new HashMap<Integer, Integer>();
    protected abstract void onScrollY(int scrollY);

    protected abstract void isStop(boolean isStop);

    protected abstract void isLast(Boolean isLast);

    public boolean isLast = false;
    public boolean isStop = true;
    private int  LastScroll = 0;

    private ListView mListView;
    private Context mContext;
    public OnScrollYListener(ListView mListView, Context mContext){
        this.mListView = mListView;
        this.mContext = mContext;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state fires hooks; other states just clear the isStop field, so
        // isStop(false) is never delivered.
        if(scrollState ==SCROLL_STATE_IDLE)
        {
            isStop=true;
            isStop(isStop);
            if (view.getLastVisiblePosition() >=view.getCount()-1)
            {
                // The end-of-list hook fires only when an adapter is attached; without one,
                // neither isLast call happens.
                if(mListView!=null&&mListView.getAdapter()!=null) {
                    isLast(true);
                }
            }
            else
            {
                isLast(false);
            }
        } else {
            isStop=false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mListView == null || mListView.getAdapter() == null) {
            return;
        }

        // Child 0 is the top visible row, matching adapter position firstVisibleItem, so its
        // height is stored under that key before the offset is computed.
        View childAt = mListView.getChildAt(0);
        if (childAt != null) {
            mItemHeight.put(firstVisibleItem, childAt.getMeasuredHeight());
            int scrollY = computScrollY(firstVisibleItem, childAt);
            onScrollY(scrollY);
        }
    }

    private int computScrollY(int firstVisibleItem, View childAt) {
        int firstPosition = 0;
        int cellHeightTotal = 0;
        int cellHeightNum = 0;
        for (int i = firstPosition; i <= firstVisibleItem; i++) {
            Integer cellHeight = mItemHeight.get(i);
            if (cellHeight != null) {
                cellHeightTotal += cellHeight;
                cellHeightNum++;
            }
        }
        // Example: heights 100, 100 and 120 recorded for positions 0 to 2, with row 2 at the top
        // and its bottom at 50, give 320 - 50 = 270. Positions never seen at the top add nothing
        // to the sum.
        return cellHeightNum == 0 ? 0 : cellHeightTotal - childAt.getBottom();
    }
}

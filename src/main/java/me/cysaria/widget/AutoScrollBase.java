package me.cysaria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the auto-scrolling pager: holds its item-click and page-change listeners.
 */
public abstract class AutoScrollBase extends FrameLayout {

    public interface OnItemClickListener {
        /**
         * @param position index of the clicked item in the adapter
         */
        void onItemClick(int position, View view);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /**
         * @param position the pager's page, which runs past the item count when cycling
         */
        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    protected OnItemClickListener itemClickListener;
    protected OnPageChangeListener pageChangeListener;

    public AutoScrollBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }
}

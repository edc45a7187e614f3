// Stand-in for crazysunj's cardslideview CardViewPager (com.crazysunj.cardslideview), which is not served.
// A ViewPager of cards: each item's view comes from the CardHandler, and the neighbouring cards
// show at the sides.
package com.crazysunj.cardslideview;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CardViewPager extends ViewPager {

    public CardViewPager(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int side = (int) (30 * density);
        setPadding(side, 0, side, 0);
        setClipToPadding(false);
        setPageMargin((int) (10 * density));
    }

    /**
     * The fragmentManager argument is ignored: cards are plain views from a PagerAdapter, not
     * fragments as in the library, so no Fragment lifecycle reaches them.
     */
    public <T> void bind(FragmentManager fragmentManager, final CardHandler<T> handler, List<T> data) {
        final List<T> items = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View card = handler.onBind(container.getContext(), items.get(position), position);
                container.addView(card);
                return card;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}

/*
 * Home-page section: a title, a "more" link, a RecyclerView and a banner area, inflated from
 * layout_home_item, with fields filled by xUtils injection in initView. Callers set up the list
 * through setters for layout manager, adapter and decorations, each of which ignores null. Two
 * nested decorations set item spacing: one adds bottom space, the other spaces a grid evenly by
 * column.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;

import org.json.JSONArray;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeItemView extends LinearLayout  {

    /**
     * These fields stay null until initView runs x.view().inject, which every constructor does
     * before returning.
     */
    @ViewInject(R.id.homeItem_titleText)
    private TextView titleText;
    @ViewInject(R.id.homeItem_moveText)
    private TextView moveText;
    @ViewInject(R.id.homeItem_dataList)
    private RecyclerView recyclerView;
    @ViewInject(R.id.homeItem_bannerLayout)
    private RelativeLayout bannerLayout;

    private Context context;

    public HomeItemView(Context context) {
        super(context);
        initView(context);
    }

    public HomeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HomeItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private View view;
    /**
     * Hides the banner area for any argument, including null; the array is never read.
     */
    public void setBanner(JSONArray bannerArray){
        bannerLayout.setVisibility(GONE);
    }

    private void initView(Context context) {
        this.context = context;

        view = View.inflate(context, R.layout.layout_home_item, null);

        // Fills each @ViewInject field by finding its id inside view; this must come before the
        // field uses below.
        x.view().inject(this,view);

        addView(view);

        // With nested scrolling turned off, an enclosing scrolling parent does the scrolling
        // rather than this inner list.
        recyclerView.setNestedScrollingEnabled(false);
    }

    public void setTopTitle(String title) {
        titleText.setText(title);
    }

    /**
     * A null listener is ignored, so any existing click listener stays in place.
     */
    public void setOnMove(OnClickListener listener) {
        if(listener != null) {
            moveText.setOnClickListener(listener);
        }
    }

    public void setMoveGone() {
        moveText.setVisibility(GONE);
    }

    public void setDataLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if(layoutManager != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    public void setDataAdapter(RecyclerView.Adapter adapter) {
        if(adapter != null) {
            // The list is made non-focusable once it has an adapter.
            recyclerView.setAdapter(adapter);
            recyclerView.setFocusable(false);
        }
    }

    public void setDataItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        if(itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    /**
     * Gives every item the same bottom offset; top, left and right are left as they are.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
            if (parent.getChildPosition(view) == 0) {
            }
        }
    }

    /**
     * Splits spacing across the columns so every gap is the same width. Example with spanCount 3,
     * spacing 30 and includeEdge true: left/right offsets are 30/10, 20/20 and 10/30, so
     * neighbouring gaps are 10+20 and 20+10, both 30, with 30 at each outer edge. With includeEdge
     * false they are 0/20, 10/10 and 20/0, so there is no outer margin.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // A view being removed can report RecyclerView.NO_POSITION (-1); Java's % then yields
            // column -1.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Integer division truncates, so for spacing 10 and spanCount 3, column 1 gets
                // left 10-3=7 and right 2*10/3=6.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top space here, and every row gets bottom space; in the
                // other branch every row but the first gets top space and none gets bottom space.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}

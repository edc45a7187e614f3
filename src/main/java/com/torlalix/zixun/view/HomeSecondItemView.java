/*
 * Home-page section like HomeItemView, inflated from layout_home_second_item, that also builds an
 * image banner from a JSON array and has a footer with its own "more" link. initView stores the
 * context and injects the annotated fields, so setBanner can build a BannerView with that context
 * later. The setters ignore null arguments, and one "more" listener serves both the header link
 * and the footer link.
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
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.view.banner.BannerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeSecondItemView extends LinearLayout {

    @ViewInject(R.id.homeItem_titleText)
    private TextView titleText;
    @ViewInject(R.id.homeItem_moveText)
    private TextView moveText;
    @ViewInject(R.id.homeItem_dataList)
    private RecyclerView recyclerView;
    @ViewInject(R.id.homeItem_bannerLayout)
    private RelativeLayout bannerLayout;
    @ViewInject(R.id.homeItem_footView)
    private View footView;
    @ViewInject(R.id.homeItem_footMoveView)
    private TextView footMoveView;

    private Context context;

    public HomeSecondItemView(Context context) {
        super(context);
        initView(context);
    }

    public HomeSecondItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeSecondItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HomeSecondItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private View view;
    /**
     * Null or empty input hides the banner area; otherwise each call adds a new BannerView to
     * bannerLayout without removing any added earlier.
     */
    public void setBanner(JSONArray bannerArray){
        if(bannerArray == null){
            bannerLayout.setVisibility(View.GONE);
        }else if(bannerArray.length() <= 0){
            bannerLayout.setVisibility(View.GONE);
        }else{
            // 获取图片url
            List<String> imgUrls = new ArrayList<>();
            // Reads one string per array index, in order, so the banner shows its images in the
            // array's order.
            for(int i=0;i<bannerArray.length();i++){
                imgUrls.add(JsonUtil.getStringAt(bannerArray,i));
            }

            BannerView bannerView = new BannerView(context, imgUrls);
            bannerLayout.addView(bannerView);

            bannerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initView(Context context) {
        this.context = context;

        view = View.inflate(context, R.layout.layout_home_second_item, null);

        // Must run before any injected field is touched, since they are all null until then.
        x.view().inject(this,view);

        addView(view);

        recyclerView.setNestedScrollingEnabled(false);
    }

    public void setTopTitle(String title) {
        titleText.setText(title);
    }

    /**
     * The label is the fixed prefix, then type, then " >"; color is applied as given, so it must
     * be a colour value rather than a resource id.
     */
    public void setMoveTitle(String type, int color) {
        footMoveView.setText("查看更多"+type+" >");
        footMoveView.setTextColor(color);
    }


    /**
     * The same listener goes on both the header link and the footer link, so either one triggers
     * the same action.
     */
    public void setOnMove(OnClickListener listener) {
        if(listener != null) {
            moveText.setOnClickListener(listener);
            footMoveView.setOnClickListener(listener);
        }
    }

    public void setMoveGone() {
        moveText.setVisibility(GONE);
    }

    /**
     * Hides only the footer link text; goneFoot hides the whole footer.
     */
    public void setFootMoveGone() {
        footMoveView.setVisibility(GONE);
    }

    public void setDataLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if(layoutManager != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    public void setDataAdapter(RecyclerView.Adapter adapter) {
        if(adapter != null) {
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
     * Every item gets the same bottom offset, and no other side is changed.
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
     * Equal-gap grid spacing. Example with spanCount 2, spacing 20 and includeEdge true: column 0
     * gets left 20 and right 10, column 1 gets left 10 and right 20, so the middle gap is
     * 10+10=20, the same as each outer edge.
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
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spanCount 2 and spacing 20 give column 0 left 0 and right 10, and
                // column 1 left 10 and right 0, so only the middle gap of 20 remains.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Shows the footer block, which goneFoot hides again.
     */
    public void showFoot(){
        footView.setVisibility(VISIBLE);
    }
    public void goneFoot(){
        footView.setVisibility(GONE);
    }
}

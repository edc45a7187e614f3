/*
 * Inflates the tool header layout, binds its news marquee through xUtils injection, and fills that
 * marquee with one NewsView per JSON news item through setNewsView.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.News;
import com.torlalix.zixun.helper.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.ViewInject;

public class HomeToolHeadView extends LinearLayout {
    private Context context;
    private View view;

    public HomeToolHeadView(Context context) {
        super(context);
        initView(context);
    }

    public HomeToolHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeToolHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @ViewInject(R.id.homeToolHead_newsLayout)
    private UPMarqueeView newsLayout;

    /**
     * Every constructor runs this. newsLayout is set only by x.view().inject here, which is why
     * setNewsView needs construction to have finished.
     */
    private void initView(Context context) {
        this.context = context;
        // Inflated without a parent, so MATCH_PARENT by WRAP_CONTENT params are set explicitly
        // before addView.
        view = View.inflate(context, R.layout.layout_mian_home_head_tool, null);
        x.view().inject(this, view);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        addView(view);
    }

    // 滚动新闻
    public void setNewsView(JSONArray jsonArray) {
        // A null array leaves the marquee unchanged, and an empty array passes an empty list.
        // Otherwise the items keep array order: three objects give three marquee entries.
        if (jsonArray != null) {
            List<View> noticeViews = new ArrayList<View>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = JsonUtil.getObjectAt(jsonArray, i);
                News notice = new News(obj);
                noticeViews.add(new NewsView(context, notice));
            }
            newsLayout.setViews(noticeViews);
        }
    }
}

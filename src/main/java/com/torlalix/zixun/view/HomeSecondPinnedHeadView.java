/*
 * Builds a home-screen header view. It inflates one layout, binds its child views with xUtils
 * injection, and offers setters that turn JSON arrays into a scrolling news strip and two image
 * banners. Callers construct the view and then pass server JSON to setNewsView, setSliderData and
 * setPosterData. Both banner setters share one routine: it maps each array element to a Head,
 * shows that Head's cover, and on tap opens its link in a web activity. Two buttons either start
 * an upload screen or post a FollowEvent on the HermesEventBus.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.EasyUploadActivity;
import com.torlalix.zixun.activity.web.WebViewActivity;
import com.torlalix.zixun.bean.Head;
import com.torlalix.zixun.bean.News;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.sunysan.event.FollowEvent;
import com.torlalix.zixun.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class HomeSecondPinnedHeadView extends LinearLayout {
    /**
     * Kept from initView so that click handlers and banner callbacks can start activities and load
     * images after construction.
     */
    private Context context;
    private View view;

    public HomeSecondPinnedHeadView(Context context) {
        super(context);
        initView(context);
    }

    public HomeSecondPinnedHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeSecondPinnedHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Bound to the upload button by xUtils event injection during initView; it starts the upload
     * screen without any login check.
     */
    @Event(R.id.homeSecondHead_upload)
    private void onUpload(View view) {
        Navigator.startActivity(context, EasyUploadActivity.class);
    }

    /**
     * Posts a FollowEvent on the default HermesEventBus instead of navigating; this view does
     * nothing else with it.
     */
    @Event(R.id.homeSecondHead_miaomu)
    private void onMiaoMu(View v) {
        HermesEventBus.getDefault().post(new FollowEvent());
    }

    /**
     * Set only by x.view().inject in initView, so the setters below work only because every
     * constructor calls initView.
     */
    @ViewInject(R.id.homeToolHead_newsLayout)
    private UPMarqueeView newsLayout;

    @ViewInject(R.id.mainHomeSecond_banner)
    private BGABanner banner;

    @ViewInject(R.id.mainHomeSecond_posterView)
    private BGABanner posterView;

    /**
     * The layout is inflated without a parent, so injection targets the inflated view, and
     * MATCH_PARENT by WRAP_CONTENT params are set explicitly before addView.
     */
    private void initView(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.layout_home_second_pinned_head, null);
        x.view().inject(this, view);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        addView(view);
    }


    // 滚动新闻
    public void setNewsView(JSONArray jsonArray) {
        // A null array leaves the marquee unchanged; an empty array passes an empty list to
        // setViews.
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

    // 推荐轮播图
    public void setSliderData(JSONArray jsonArray) {
        setBanner(banner, jsonArray);
    }

    // 海报轮播图
    public void setPosterData(JSONArray jsonArray) {
        setBanner(posterView, jsonArray);
    }

    /**
     * Builds two lists with matching indexes: silderList keeps each Head for clicks, and coverList
     * keeps the cover strings the banner renders. Banner position n therefore maps back to
     * silderList.get(n). A null array leaves the banner as it was.
     */
    private void setBanner(BGABanner mBanner, JSONArray jsonArray) {
        if (jsonArray != null) {
            final List<Head> silderList = new ArrayList<Head>();
            final List<String> coverList = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = JsonUtil.getObjectAt(jsonArray, i);
                Head slider = new Head(obj);
                silderList.add(slider);
                coverList.add(slider.getCover());
            }

            // 添加Banner图片
            mBanner.setAdapter(new BGABanner.Adapter() {
                @Override
                public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                    // The model is one entry of coverList, which is why it is cast to String.
                    UIUtils.loadUrl(context, (String) model, (ImageView) itemView);
                }
            });

            mBanner.setData(coverList, null);

            mBanner.setDelegate(new BGABanner.Delegate() {
                @Override
                public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                    // The tapped item's link goes under the "url" key, even when the link is
                    // empty.
                    Bundle bundle = new Bundle();
                    bundle.putString("url", silderList.get(position).getLink());
                    Navigator.startActivityWithExtras(context, WebViewActivity.class, bundle);
                }
            });
        }
    }
}

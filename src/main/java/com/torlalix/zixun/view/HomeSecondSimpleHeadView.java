/*
 * Builds the fuller home header. It inflates one layout, injects its views with xUtils, and wires
 * a row of shortcut buttons that start native activities, open web pages through WebRouter or post
 * a FollowEvent. Callers feed JSON arrays to setNewsView, setSliderData and setPosterData. The
 * slider goes into a BGABanner and the posters into an auto-scrolling horizontal RecyclerView, and
 * each is hidden when its array is null or empty. onStart and onStop start and stop only the
 * poster scrolling.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.EasyUploadActivity;
import com.torlalix.zixun.activity.flower.FlowerListActivity;
import com.torlalix.zixun.activity.recruitment.RecruitmentDialogActivity;
import com.torlalix.zixun.activity.web.WebViewActivity;
import com.torlalix.zixun.adapter.HomeGroupRecyeAdapter;
import com.torlalix.zixun.bean.Head;
import com.torlalix.zixun.bean.News;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.decoration.SpacesItemDecoration;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.WebRouter;
import com.torlalix.zixun.helper.WebViewBridge;
import com.torlalix.zixun.sunysan.event.FollowEvent;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.autopoll.AutoPollAdapter;
import com.torlalix.zixun.view.autopoll.AutoPollRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class HomeSecondSimpleHeadView extends LinearLayout {
    private Context context;
    private View view;

    public HomeSecondSimpleHeadView(Context context) {
        super(context);
        initView(context);
    }


    /* 开启轮播 */
    public void onStart() {
        // Affects only the poster list; the slider banner is neither started nor stopped here.
        posterView.start();
    }

    /* 关闭轮播 */
    public void onStop() {
        posterView.stop();
    }

    public HomeSecondSimpleHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeSecondSimpleHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Event(R.id.homeSecondHead_upload)
    private void onUpload(View view) {
        // Navigation happens only when UserPrefs.checkLogin returns true; otherwise this handler
        // does nothing more.
        if (UserPrefs.checkLogin(context)) {
            Navigator.startActivity(context, EasyUploadActivity.class);
        }
    }

    @Event(R.id.homeSecondHead_miaomu)
    private void onMiaoMu(View v) {
        // Posts a FollowEvent on the default HermesEventBus instead of opening a screen itself.
        HermesEventBus.getDefault().post(new FollowEvent());
    }

    // home_flower 鲜花
    @Event(R.id.home_flower)
    private void onFlower(View v) {
        Navigator.startActivity(context, FlowerListActivity.class);
    }

    // home_zi
    @Event(R.id.home_zi)
    private void onZi(View v) {
        // Like the web handlers below, it passes only the context to WebRouter, which chooses the
        // page to open.
        WebRouter.openGardenMaterials(context);
    }

    // home_zu
    @Event(R.id.home_zu)
    private void onZu(View v) {
        WebRouter.openTransferList(context);
    }

    // home_ping
    @Event(R.id.home_ping)
    private void onPing(View v) {
        // Opens a native activity rather than a WebRouter page.
        Navigator.startActivity(context, RecruitmentDialogActivity.class);
    }

    // home_car
    @Event(R.id.home_car)
    private void onCar(View v) {
        WebRouter.openCraneList(context);
    }

    // home_qing
    @Event(R.id.home_qing)
    private void onQing(View v) {
        WebRouter.openClearanceList(context);
    }

    // home_cai
    @Event(R.id.home_cai)
    private void onCai(View v) {
        WebRouter.openPurchaseList(context);
    }

    // home_help
    @Event(R.id.home_help)
    private void onHelp(View v) {
        WebRouter.openHelpCenter(context);
    }

    @ViewInject(R.id.homeToolHead_newsLayout)
    private UPMarqueeView newsLayout;

    @ViewInject(R.id.mainHomeSecond_banner)
    private BGABanner banner;

    @ViewInject(R.id.mainHomeSecond_posterView)
    private AutoPollRecyclerView posterView;

    /**
     * Guards addItemDecoration. Each setPosterData call reuses posterView, so adding the spacing
     * on every refresh would stack another decoration and widen the gaps each time.
     */
    private boolean posterDecorationAdded = false;

    /**
     * The layout is inflated without a parent, so injection targets the inflated view and explicit
     * params are set before addView; initGroupView runs last, after the views are bound.
     */
    private void initView(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.layout_home_second_simple_head, null);
        x.view().inject(this, view);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        addView(view);

        initGroupView();
    }

    /**
     * Multiplies the size by the display density without rounding; for example, 14 at density 2.0
     * gives 28.0.
     */
    public float getTextDpi(int size) {
        float density = this.getResources().getDisplayMetrics().density;
        return size * density;
    }

    // 添加展示的群组
    public void setGroupDataq(String name) {
        this.groupRecyeAdapter.addItem(name);
    }


    /* 首页展示的群组 */
    private HomeGroupRecyeAdapter groupRecyeAdapter;

    private void initGroupView() {
    }

    // 滚动新闻
    public void setNewsView(JSONArray jsonArray) {
        // A null array leaves the marquee unchanged; an empty array passes an empty list. Unlike
        // the banner setters, this never hides the view.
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


    /**
     * Null and empty arrays both hide the banner with GONE. Any other array fills it and sets it
     * VISIBLE at the end, so a later refresh that has data brings back a banner an earlier empty
     * one hid.
     */
    private void setBanner(BGABanner mBanner, JSONArray jsonArray) {
        if (jsonArray == null)
            mBanner.setVisibility(View.GONE);
        else if (jsonArray.length() <= 0)
            mBanner.setVisibility(View.GONE);
        else {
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
                    UIUtils.loadUrl(context, (String) model, (ImageView) itemView);
                }
            });
            mBanner.setData(coverList, null);
            mBanner.setDelegate(new BGABanner.Delegate() {
                @Override
                public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                    // Items whose link is exactly the empty string ignore taps.
                    if (!"".equals(silderList.get(position).getLink())) {


                        Bundle bundle = new Bundle();
                        bundle.putString("url", silderList.get(position).getLink());
                        // Links that WebViewBridge.isInternalUrl accepts open through
                        // WebRouter.openPersonalWeb with an empty title. All other links go to
                        // WebViewActivity with the link under "url", which is the only branch that
                        // uses the bundle.
                        if (WebViewBridge.isInternalUrl(silderList.get(position).getLink())) {
                            WebRouter.openPersonalWeb(context, silderList.get(position).getLink(), "");
                        } else {
                            Navigator.startActivityWithExtras(context, WebViewActivity.class, bundle);
                        }
                    }
                }
            });
            mBanner.setVisibility(View.VISIBLE);
        }

    }

    // 海报轮播图
    public void setPosterData(JSONArray jsonArray) {
        // Same hiding rule as setBanner: null or empty hides the poster list, and any data makes
        // it VISIBLE again.
        if (jsonArray == null) posterView.setVisibility(View.GONE);
        else if (jsonArray.length() <= 0) posterView.setVisibility(View.GONE);
        else {
            // Unlike setBanner, the whole Head list goes to AutoPollAdapter, which does its own
            // rendering; no click handling is set up here.
            List<Head> mPosterList = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = JsonUtil.getObjectAt(jsonArray, i);
                Head slider = new Head(obj);
                mPosterList.add(slider);
            }

            AutoPollAdapter mAdapter = new AutoPollAdapter(context, mPosterList);

            // A new horizontal layout manager and adapter replace the previous ones on every call.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            posterView.setLayoutManager(layoutManager);
            if (!posterDecorationAdded) {
                // The first two spacing values are 5dp converted to pixels by DensityUtils.dp2px;
                // the last two are 0.
                posterView.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(context, 5.0F), DensityUtils.dp2px(context, 5.0F), 0, 0));
                posterDecorationAdded = true;
            }
            posterView.setAdapter(mAdapter);
            // Scrolling restarts with the new data just before the list is made visible.
            posterView.start();
            posterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A PagerAdapter over Head items. It builds one ImageView per position on first request and
     * caches it in imageMap, so a page that was removed and revisited reuses the same view and
     * listener instead of reloading its image.
     */
    class ImageAdapter extends PagerAdapter {

        List<Head> silderList;
        private Map<Integer, ImageView> imageMap;

        ImageAdapter(List<Head> silderList) {
            this.silderList = silderList;
            this.imageMap = new HashMap<Integer, ImageView>();
        }

        @Override
        public int getCount() {
            return silderList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the cached view for this position rather than the passed object; any
            // exception is printed and swallowed so paging continues.
            try {
                container.removeView(imageMap.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView;
            if (imageMap.containsKey(position)) {
                imageView = imageMap.get(position);
            } else {
                imageView = getImageView(silderList.get(position).getCover());
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Taps on items with an empty link do nothing; others open the link
                        // through WebRouter.openCompanyWeb with a fixed title.
                        if (!"".equals(silderList.get(position).getLink())) {


                            Bundle bundle = new Bundle();
                            bundle.putString("url", silderList.get(position).getLink());
                            bundle.putString("title", "合作名企");
                            WebRouter.openCompanyWeb(context, silderList.get(position).getLink(), "合作名企");
                        }
                    }
                });
                imageMap.put(position, imageView);
            }

            container.addView(imageView);
            return imageView;
        }
    }

    private ImageView getImageView(String path) {
        // Inflated without a parent so that the caller can attach it.
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_poster_image, null);

        // Paths that UIUtils.isUrl accepts are loaded by Glide as a Uri; any other path is treated
        // as a local file.
        if (UIUtils.isUrl(path)) {
            Uri uri = Uri.parse(path);
            Glide.with(context).load(uri).into(imageView);
        } else {
            Glide.with(context).load(new File(path)).into(imageView);
        }

        return imageView;
    }

    private ViewPager.LayoutParams getPageLayoutParams() {
        ViewPager.LayoutParams param = new ViewPager.LayoutParams();
        // A page is 85% of the poster view's measured width at full measured height; for example,
        // 1000px wide gives 850px. Both values are 0 until posterView has been measured.
        param.width = (int) (posterView.getMeasuredWidth() * 0.85);
        param.height = posterView.getMeasuredHeight();
        return param;
    }
}

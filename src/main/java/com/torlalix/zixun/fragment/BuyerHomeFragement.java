/*
 * Buyer home screen. It inflates one layout in onCreate; once the activity is created, it
 * configures the section views, shows or hides the login prompt, and requests the home-page JSON.
 * Sub-objects of that JSON fill the tree list, the grid of grounds, the banner, the news marquee
 * and the news-list link. A global-layout listener measures the banner and header once, and a
 * scroll listener then fades the header from transparent to white while switching top-bar colours
 * and status-bar style. Taps open activities, post HermesEventBus events, share a QR image, or
 * open a customer-service chat after a storage permission check.
 */
package com.torlalix.zixun.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.meiqia.meiqiasdk.util.MQConfig;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.system.user.login.UserLoginActivity;
import com.torlalix.zixun.activity.web.WebViewActivity;
import com.torlalix.zixun.adapter.HomeGroupRecyclerAdapter;
import com.torlalix.zixun.adapter.HomeTreeRecyclerAdapter;
import com.torlalix.zixun.bean.Head;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.News;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.decoration.SpacesItemDecoration;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ShareLauncher;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.FollowEvent;
import com.torlalix.zixun.sunysan.event.LikeEvent;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.HomeItemView;
import com.torlalix.zixun.view.MuchScrollView;
import com.torlalix.zixun.view.NewsView;
import com.torlalix.zixun.view.UPMarqueeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class BuyerHomeFragement extends BaseFragment {

    @ViewInject(R.id.mainHome_scrollView)
    private MuchScrollView scrollView;
    @ViewInject(R.id.mainHome_headLayout)
    private RelativeLayout headLayout;
    @ViewInject(R.id.mainHome_bannerLayout)
    private RelativeLayout bannerLayout;
    @ViewInject(R.id.mainHome_miaomuItem)
    private HomeItemView miaoMuItem;
    @ViewInject(R.id.mainHome_miaopuItem)
    private HomeItemView miaoPuItem;
    @ViewInject(R.id.mainHome_qiugouItem)
    private HomeItemView qiuGouItem;
    @ViewInject(R.id.mainHome_loginLayout)
    private LinearLayout loginLayout;
    @ViewInject(R.id.mainHome_banner)
    private BGABanner banner;
    @ViewInject(R.id.mainHome_newsLayout)
    private UPMarqueeView newsLayout;
    @ViewInject(R.id.mainHome_seachButton)
    private LinearLayout searchButton;
    @ViewInject(R.id.mainHome_shaerIcon)
    private ImageView shareIcon;
    @ViewInject(R.id.mainHome_shaerText)
    private TextView shareText;
    @ViewInject(R.id.mainHome_serviceIcon)
    private ImageView serviceIcon;
    @ViewInject(R.id.mainHome_serviceText)
    private TextView serviceText;
    @ViewInject(R.id.mainHome_headLine)
    private View headLine;
    @ViewInject(R.id.mainHome_newsListButton)
    private LinearLayout newsListButton;

    /**
     * Inflated once in onCreate and returned by createContentView, so onCreateView hands back this
     * same view with the injected fields already bound to it.
     */
    private View rootView;
    /**
     * Distance over which the header fades: banner height minus header height. It stays 0 until
     * observeScrollLayout measures it on the first layout pass.
     */
    private int scrollRange;

    private final int listType = 1;
    private final int gridType = 2 * 3;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent before onCreateView runs; inject binds both the @ViewInject
        // fields and the @Event click handlers to views inside rootView, so they are usable by the
        // time initData runs.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_main_home, null);
        org.xutils.x.view().inject(this, rootView);
    }

    @Event(R.id.mainHome_jumptToLoginText)
    private void onJump(View view) {
        Navigator.startActivity(context, UserLoginActivity.class);
    }
    @Event(R.id.mainHome_safeLayout)
    private void onShaer(View view) {
        ShareLauncher.shareQrCode(context,"http://cdn.example/app_share.jpg");
    }
    @Event(R.id.mainHome_newsListButton)
    private void onNews(View view) {
        // The tag holds the link stored by setNewsTag. Before the home data arrive, or when the
        // response carries no link, it is null or empty and the tap does nothing.
        String url = (String) newsListButton.getTag();
        if (url != null && !url.equals("")) {
            Bundle bundle = new Bundle();
            bundle.putString("url",url);
            Navigator.startActivityWithExtras(context, WebViewActivity.class, bundle);
        }
    }
    @Event(R.id.mainHome_serviceLayout)
    private void onService(View vew) {
        requestServicePermission();
    }

    /**
     * Request code 1 goes to the activity's permission request. When permission still has to be
     * asked for, this method returns without opening the chat.
     */
    private void requestServicePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            openServiceChat();
        }
    }
    private void openServiceChat() {
        // With no logged-in user the map stays empty and the chat opens without client info.
        // Otherwise the same contact number is sent under both the weixin and tel keys, and a
        // fixed resize query is appended to the avatar URL.
        User user = User.getUser(getActivity());
        HashMap<String,String> map = new HashMap<>();
        if (user!=null) {
            map.put("name",user.getNickname());
            String cover = user.getUrl();
            map.put("avatar",cover+"?imageView2/2/w/64/h/64");
            Log.e("head","head : "+cover);
            map.put("weixin",user.getContactNumber());
            map.put("tel",user.getContactNumber());
        }
        MQConfig.isShowClientAvatar = true;
        // The session token is passed as the chat's customized id.
        Intent meiQiaIntent = new com.meiqia.meiqiasdk.util.MQIntentBuilder(getActivity())
                .setCustomizedId(User.getSesstionToken(context))
                .setClientInfo(map)
                .build();
        startActivity(meiQiaIntent);
    }
    /**
     * Search and the tree title do not navigate from here. They post LikeEvent and FollowEvent on
     * HermesEventBus, and its subscribers do the handling.
     */
    @Event(R.id.mainHome_seachButton)
    private void onSeach(View view) {
        HermesEventBus.getDefault().post(new LikeEvent());
    }
    @Event(R.id.mainHome_miaomuText)
    private void onMiaoMu(View view) {
        HermesEventBus.getDefault().post(new FollowEvent());
    }

    /**
     * Runs once from initData. Views are configured before the request is sent, so the response
     * handlers find layout managers and decorations already in place, and the scroll listener is
     * attached only after the first layout.
     */
    private void initHomeUi() {
        setupItemViews();
        updateLoginVisibility();
        observeScrollLayout();
        loadHomeData();
    }

    /**
     * Grounds use a two-column grid with 10dp spacing, trees use a vertical list with 5dp in the
     * last two spacing arguments, and the third item gets only its title here.
     */
    private void setupItemViews() {
        // miaomu item view top
        miaoMuItem.setTopTitle("苗木");
        miaoPuItem.setTopTitle("苗圃");
        qiuGouItem.setTopTitle("采购");
        miaoPuItem.setDataItemDecoration(new HomeItemView.GridSpacingItemDecoration(2, DensityUtils.dpToPx(getActivity(), 10.0F), false));
        miaoPuItem.setDataLayoutManager(new GridLayoutManager(getActivity(), 2));
        miaoMuItem.setDataItemDecoration(new SpacesItemDecoration(0, 0, DensityUtils.dpToPx(getActivity(), 5.0F), DensityUtils.dpToPx(getActivity(), 5.0F)));
        miaoMuItem.setDataLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void updateLoginVisibility() {
        // A stored session token counts as logged in and hides the login prompt; without one the
        // prompt is shown.
        if (UserPrefs.hasSessionToken(context)) {
            loginLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载首页数据
     */
    private void loadHomeData() {
       // No request parameters are sent. Only when checkError passes are the tree, ground, slider,
       // topic and button entries of the results sub-object handed to their setters.
       // super.onSuccess runs afterwards in either case.
       HttpHelper.get(ApiUrls.getHomePageUrl(), null, new ResultCallback<String>(context) {
           @Override
           public void onSuccess(String response) {
            handleResponse(response);
           }

           public void handleResponse(String response) {
               JSONObject object = JsonUtil.parseObject(response);
               if (checkError(object)) {
                   JSONObject result = JsonUtil.getObject(object, "results");
                   setMiaoMuData(JsonUtil.getObject(result, "tree"));
                   setMiaoPuData(JsonUtil.getObject(result, "ground"));
                   setBannerData(JsonUtil.getArray(result, "slider"));
                   setNewsViews(JsonUtil.getArray(result, "topic"));
                   setNewsTag(JsonUtil.getObject(result,"button"));
               }
               super.onSuccess(response);
           }

           @Override
           public void onError(Throwable throwable, boolean isOnCallback) {
               super.onError(throwable, isOnCallback);
           }
       });
    }

    /**
     * Stores the toutiao link on the news-list button as its tag, where onNews reads it.
     */
    private void setNewsTag(JSONObject object) {
        String url = JsonUtil.getString(object,"toutiao");
        newsListButton.setTag(url);
    }

    /**
     * Builds one NewsView per topic entry and replaces the marquee's views with them. A null array
     * leaves the marquee untouched.
     */
    private void setNewsViews(JSONArray array) {
        if (array != null) {
            List<View> newsViews = new ArrayList<View>();
            for (int i = 0; i < array.length(); i++) {
                News news = new News(JsonUtil.getObjectAt(array, i));
                newsViews.add(new NewsView(context, news));
            }
            newsLayout.setViews(newsViews);
        }
    }

    /**
     * heads and imgList are filled in step, so a banner position indexes both. The image at
     * position 2 is heads.get(2).getCover(), and tapping it opens heads.get(2).getLink() in the
     * web view. A null array leaves the banner unchanged.
     */
    private void setBannerData(JSONArray array) {
        if (array != null) {
            final List<Head> heads = new ArrayList<Head>();
            List<String> imgList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Head head = new Head(JsonUtil.getObjectAt(array, i));
                heads.add(head);
                imgList.add(head.getCover());
            }
            banner.setAdapter(new BGABanner.Adapter() {
                @Override
                public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                    // model is one of the cover URL strings passed to setData, hence the String
                    // cast.
                    UIUtils.loadUrl(context, (String) model, ((ImageView) itemView));
                }
            });
            banner.setData(imgList, null);
            banner.setDelegate(new BGABanner.Delegate() {
                @Override
                public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url",heads.get(position).getLink());
                    Navigator.startActivityWithExtras(context,WebViewActivity.class,bundle);
                }
            });
        }
    }

    /**
     * The grounds item is hidden when the ground object or its data array is missing. Otherwise
     * its pics feed the item's own banner, each data entry becomes a MiaoPuFactory in a grid
     * adapter, and setMoveGone is called on the item.
     */
    private void setMiaoPuData(JSONObject object) {
        if (object == null) {
            miaoPuItem.setVisibility(View.GONE);
        } else {
            JSONArray array = JsonUtil.getArray(object, "data");
            if (array == null) {
                miaoPuItem.setVisibility(View.GONE);
                return;
            }
            miaoPuItem.setBanner(JsonUtil.getArray(object, "pics"));
            List<MiaoPuFactory> miaoPuList = new ArrayList<MiaoPuFactory>(array.length());
            for (int i = 0; i < array.length(); i++) {
                miaoPuList.add(new MiaoPuFactory(JsonUtil.getObjectAt(array, i)));
            }
            miaoPuItem.setDataAdapter(new HomeGroupRecyclerAdapter(getActivity(), miaoPuList));
            miaoPuItem.setMoveGone();
        }
        }

        /**
         * Same shape as setMiaoPuData but for the tree section, except that the item's move
         * control forwards to onMiaoMu, which posts a FollowEvent.
         */
        private void setMiaoMuData(JSONObject object) {
            if (object == null) {
                miaoMuItem.setVisibility(View.GONE);
            } else {
                JSONArray array = JsonUtil.getArray(object, "data");
                if (array == null) {
                    miaoMuItem.setVisibility(View.GONE);
                    return;
                }
                miaoMuItem.setBanner(JsonUtil.getArray(object, "pics"));
                List<MiaoMu> miaoMuList = new ArrayList<MiaoMu>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    miaoMuList.add(new MiaoMu(JsonUtil.getObjectAt(array, i)));
                }
                miaoMuItem.setDataAdapter(new HomeTreeRecyclerAdapter(getActivity(), miaoMuList));
                miaoMuItem.setOnMove(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMiaoMu(v);
                    }
                });
                // After the list is filled, focus is turned off on the item and the page is
                // scrolled back to the top.
                miaoMuItem.setFocusable(false);
                scrollView.scrollTo(0, 0);
            }
        }

    /**
     * Returns the view inflated in onCreate, which BaseFragment's onCreateView passes to the
     * framework.
     */
    @Override
    public View createContentView() {
        return rootView;
    }



    @Override
    protected void initData() {
        initHomeUi();
    }

    /**
     * The listener removes itself first, so it runs only on the first layout. The heights read
     * then give scrollRange, and only afterwards is the scroll listener attached, so onScroll
     * never sees the unmeasured range of 0.
     */
    private void observeScrollLayout() {

        bannerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // removeOnGlobalLayoutListener needs API 16, which this annotation declares.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                bannerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollRange = bannerLayout.getHeight() - headLayout.getHeight();
                scrollView.setScrollViewListener(scrollListener);
            }
        });
    }
    /**
     * Kept as a field so observeScrollLayout can attach it after measuring; only onScroll reacts
     * to scrolling.
     */
    MuchScrollView.ScrollViewListener scrollListener = new MuchScrollView.ScrollViewListener () {
    @Override
    public void onScrollChanged(MuchScrollView scrollView, int x, int y, int oldx, int oldy) {

    }

    // There are three bands, and each casts the host to BaseActivity, so the host must be one. At
    // or above the top, the header is transparent with white styling and a transparent status bar.
    // Inside scrollRange, alpha rises linearly: a range of 450 and scrollY 225 give 0.5, alpha
    // 127.5, cast to 127, which is above 125, so gray styling is used. At or past scrollRange, the
    // header is opaque white.
    @Override
    public void onScroll(int l, int scrollY, int oldl, int oldt) {
        if (scrollY <= 0) {
            headLayout.setBackgroundColor(Color.argb(0,0,0,0));
            updateTopBar(false);
            ((BaseActivity) getActivity()).setStatusBarTransparent();
        }else if (scrollY > 0 && scrollY < scrollRange){
            float persent = scrollY/((float) scrollRange);
            float alpha = 255f * persent;
            headLayout.setBackgroundColor(Color.argb((int)alpha,255,255,255));
            updateTopBar(alpha>125?true:false);
            ((BaseActivity) getActivity()).setStatusBarBlack();
        }else {
            headLayout.setBackgroundColor(Color.argb(255,255,255,255));
            updateTopBar(true);
            ((BaseActivity) getActivity()).setStatusBarBlack();
        }
    }
};

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * true means a light header: gray search background, gray texts and icons, and the divider
     * shown. false gives white styling with the divider hidden, for the transparent header over
     * the banner.
     */
    private void updateTopBar(boolean white) {
        if (white) {
            searchButton.setBackgroundResource(R.drawable.gray_gray_15);
            shareText.setTextColor(ContextCompat.getColor(context, R.color.text_gray_dim));
            serviceText.setTextColor(ContextCompat.getColor(context, R.color.text_gray_dim));
            shareIcon.setImageResource(R.drawable.share_top_gray_icon);
            serviceIcon.setImageResource(R.drawable.service_top_gray_icon);
            headLine.setVisibility(View.VISIBLE);
        } else {
            searchButton.setBackgroundResource(R.drawable.white_white_rounded_15);
            shareText.setTextColor(ContextCompat.getColor(context, R.color.white));
            serviceText.setTextColor(ContextCompat.getColor(context, R.color.white));
            shareIcon.setImageResource(R.drawable.share_top_while_icon);
            serviceIcon.setImageResource(R.drawable.customer_service_icon);
            headLine.setVisibility(View.GONE);
        }
    }
}

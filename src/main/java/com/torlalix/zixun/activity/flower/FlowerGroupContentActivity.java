/*
 * Shows one flower field's detail page: the serialized FlowerGround passed in the intent under
 * "factory" is rendered at once (name, intro, address, owner, icon, background, map marker,
 * favourite icon), and then a detail request replaces it with the server copy, renders it again
 * and builds the paged flower list. The list is fetched one page of pageLimit items at a time and
 * appended to the adapter, and a scroll listener asks for the next page while the server's
 * page_count is above the current page. Two tabs switch between the flower list and the intro
 * scroll view, and onCreate selects the list tab. Share, call, message and profile actions each
 * run only after UserPrefs.checkLogin passes.
 */
package com.torlalix.zixun.activity.flower;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.timqi.collapsibletextview.CollapsibleTextView;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.AddressMapActivity;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.ImagePagerActivity;
import com.torlalix.zixun.adapter.GroupContentFlowerRecyclerAdapter;
import com.torlalix.zixun.bean.Flower;
import com.torlalix.zixun.bean.FlowerGround;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.chat.ChatHelper;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.decoration.SpacesItemDecoration;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ShareLauncher;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.WebRouter;
import com.torlalix.zixun.intereface.EndLessOnScrollListener;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.view.RecycleviewLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FlowerGroupContentActivity extends BaseActivity {
    @ViewInject(R.id.flowerGrouerContent_backIcon)
    public ImageView backIcon;
    @ViewInject(R.id.flowerGrouerContent_buttonLayout)
    public LinearLayout buttonLayout;
    @ViewInject(R.id.groupContent_collectionIcon)
    public ImageView collectionIcon;
    public FlowerGround flowerGround;
    @ViewInject(R.id.flowerGrouerContent_groupName)
    private TextView groupName;
    @ViewInject(R.id.flowerGrouerContent_userHeadView)
    private ImageView userHeadView;
    @ViewInject(R.id.flowerGrouerContent_headBg)
    private ImageView headBg;
    @ViewInject(R.id.flowerGrouerContent_recycleview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.flowerGrouerContent_detaText)
    private TextView detaText;
    @ViewInject(R.id.flowerGrouerContent_contentText)
    private TextView contentText;
    @ViewInject(R.id.flowerGrouerContent_detaLine)
    private View detaLine;
    @ViewInject(R.id.flowerGrouerContent_contentLine)
    private View contentLine;
    @ViewInject(R.id.grouerContent_contentScroll)
    private ScrollView contentScroll;
    @ViewInject(R.id.grouerContent_collapsibleText)
    private CollapsibleTextView collapsibleText;
    @ViewInject(R.id.groupContent_addressText)
    private TextView addressText;
    @ViewInject(R.id.groupContent_mapView)
    private TextureMapView mapView;
    @ViewInject(R.id.groupContent_masterText)
    private TextView masterText;
    @ViewInject(R.id.flowerGrouerContent_masterName)
    private TextView masterName;
    @ViewInject(R.id.flowerGrouerContent_closeButton)
    private TextView closeButton;
    @ViewInject(R.id.groupContent_codeText)
    private TextView codeText;
    @ViewInject(R.id.groupContent_masterTitle)
    private TextView masterTitle;
    @ViewInject(R.id.groupContent_addressTitle)
    private TextView addressTitle;
    @ViewInject(R.id.grouerContent_collapsibleTitle)
    private TextView collapsibleTitle;
    @ViewInject(R.id.grouerContent_collapsibleIcon)
    private ImageView collapsibleIcon;
    @ViewInject(R.id.groupContent_addressIcon)
    private ImageView addressIcon;
    @ViewInject(R.id.groupContent_masterIcon)
    private ImageView masterIcon;
    private BaiduMap baiduMap;
    private GroupContentFlowerRecyclerAdapter adapter;
    /**
     * page is 1-based and is sent as the "page" query value; pageCount starts at 1, so load-more
     * does nothing until the first response sets page_count. For example, if page_count is 3,
     * scrolling loads pages 2 and 3 and then stops.
     */
    private int page = 1;
    private int pageLimit = 20;
    private int pageCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flower_group_content);
        ActivityStack.getInstance().pushActivity(this);
        // Injection must run before initFromIntent, because that method and everything it calls
        // use the injected views.
        x.view().inject(this);
        setStatusBarTransparent();
        initFromIntent();
        // Passing the list tab's button makes onButton show the flower list and hide the intro, as
        // if the user had tapped that tab.
        onButton(findViewById(R.id.flowerGrouerContent_detaButton));
    }

    @Override
    protected void onPause() {
        // The TextureMapView gets the activity's pause, resume and destroy calls forwarded, as the
        // Baidu map view expects.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Event({R.id.flowerGrouerContent_closeButton, R.id.flowerGrouerContent_backIcon})
    private void onClose(View v) {
        finish();
    }

    @Event(R.id.groupContent_shareIcon)
    private void onShare(View v) {
        if (UserPrefs.checkLogin(context))
            ShareLauncher.shareFlowerGround(context, flowerGround);
    }

    @Event(R.id.groupContent_callButton)
    private void onCall(View v) {
        if (UserPrefs.checkLogin(context))
            Navigator.callUser(context, flowerGround.getUser(), flowerGround.getgff_contact_number());
    }

    @Event(R.id.groupContent_messageButton)
    private void onMessage(View v) {
        // The master's object id and name come from flowerGround, so the chat is opened only when
        // the field reports that it has a user.
        if (UserPrefs.checkLogin(context) && flowerGround.isHaveUser())
            ChatHelper.startConversation(context, flowerGround.getGroupMasterUserObjectId(), flowerGround.getGroupMasterUserName());
    }

    @Event(R.id.groupContent_masterLayout)
    private void onMasterLayout(View v) {
        if (UserPrefs.checkLogin(context) && flowerGround.isHaveUser())
            WebRouter.openMyProfile(context, flowerGround.getGroupMasterUserObjectId());
    }

    @Event(R.id.flowerGrouerContent_userHeadView)
    private void onHead(View v) {
        // There is nothing to preview when the field or its icon URL is missing, so the image
        // pager is not opened.
        if (null == flowerGround || "".equals(flowerGround.getgff_ico())) return;

        Bundle bundle = new Bundle();
        // ImagePagerActivity is given a one-element URL list under "image_urls" and starts at
        // "image_index" 0; onBackground builds the same bundle from the background URL.
        ArrayList<String> imgUrl = new ArrayList<>(Arrays.asList(flowerGround.getgff_ico()));
        bundle.putStringArrayList("image_urls", imgUrl);
        bundle.putInt("image_index", 0);
        Navigator.startActivityWithExtras(context, ImagePagerActivity.class, bundle);
    }

    @Event(R.id.flowerGrouerContent_headBg)
    private void onBackground(View v) {
        if (null == flowerGround || "".equals(flowerGround.getGff_background())) return;

        Bundle bundle = new Bundle();
        ArrayList<String> imgUrl = new ArrayList<>(Arrays.asList(flowerGround.getGff_background()));
        bundle.putStringArrayList("image_urls", imgUrl);
        bundle.putInt("image_index", 0);
        Navigator.startActivityWithExtras(context, ImagePagerActivity.class, bundle);
    }

    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    public void initFromIntent() {
        // Without extras there is no field to show, so the activity closes at once.
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) {
            finish();
            return;
        }
        flowerGround = (FlowerGround) bundle.getSerializable("factory");
        // initMap has to run before showGround, because showGround calls showLocation and that
        // uses baiduMap.
        initMap();
        showGround(flowerGround);
        // The copy from the intent is shown first, and this request then replaces it with the
        // server's version and also starts the flower list.
        loadGroupDetail(flowerGround.getObjectId());

        initTexts();
    }

    private void initTexts() {
        codeText.setText("花场名片");
        masterTitle.setText("花场拥有者");
        addressTitle.setText("花场地址");
        collapsibleTitle.setText("花场简介");
        collapsibleText.setHint("这个花场很懒，什么都没有留下~~~");
        collapsibleIcon.setImageResource(R.drawable.flower_group_content_icon);
        addressIcon.setImageResource(R.drawable.flower_address_bag_icon);
        masterIcon.setImageResource(R.drawable.flower_group_masser_icon);
    }

    public void initMap() {
        // All gestures are turned off, so the map is a fixed preview; tapping the address layout
        // opens AddressMapActivity for the full map.
        baiduMap = mapView.getMap();
        baiduMap.getUiSettings().setAllGesturesEnabled(false);

        // The map view's second child is hidden only when it is an ImageView or ZoomControls; any
        // other view type at that index is left visible.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
    }

    public void showGround(FlowerGround ground) {
        // This runs once with the intent's copy and again after the detail response, and each call
        // overwrites every text, image and marker.
        groupName.setText(ground.getgff_name());
        collapsibleText.setFullString(ground.getgff_intro());
        addressText.setText(ground.getAddress());

        masterText.setText(ground.getGroupMaster());
        masterName.setText(ground.getgff_contacts());

        // All corners are rounded with a 5 dp radius converted to pixels, and there is no margin;
        // the background image below is loaded without rounding.
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(
                context, DensityUtils.dp2px(context, 5), 0, RoundedCornersTransformation.CornerType.ALL);
        Uri imageUri = Uri.parse(ground.getgff_ico());
        Glide.with(context).load(imageUri)
                .error(R.mipmap.default_error)
                .bitmapTransform(transformation)
                .into(userHeadView);

        Uri bgUri = Uri.parse(ground.getGff_background());
        Glide.with(context).load(bgUri)
                .error(R.mipmap.default_error)
                .into(headBg);

        // The marker and camera follow the field's latitude and longitude, so a field without
        // coordinates is shown at whatever point those getters return.
        showLocation(new LatLng(ground.getLatitude(), ground.getLongitude()));
        updateCollectionIcon();
    }

    /**
     * An isfavor of 0 shows the white icon, and any other value, such as 1, shows the green one.
     */
    public void updateCollectionIcon() {
        if (flowerGround.isfavor == 0)
            collectionIcon.setImageResource(R.drawable.collection_top_while_icon);
        else
            collectionIcon.setImageResource(R.drawable.collection_top_green_icon);
    }

    public void initContentList() {
        // The adapter must exist before the first page arrives, because handleFlowerPage appends
        // to it without a null check.
        adapter = new GroupContentFlowerRecyclerAdapter(this, flowerGround, true);
        recyclerView.setAdapter(adapter);

        setupLoadMore();
        startLoading();
    }

    private void setupLoadMore() {
        // This runs after setupRecyclerLayout, so this LinearLayoutManager replaces the
        // RecycleviewLayoutManager set there; the item decoration added there stays. The scroll
        // listener is given this same manager.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new EndLessOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Another page is requested only while pageCount is greater than the current page.
                // page is advanced before the request, so the URL carries the new number.
                if (pageCount > page) {
                    page = page + 1;
                    loadFlowerList();
                }
            }
        });
    }

    private void startLoading() {
        loadFlowerList();
    }

    private void loadFlowerList() {
        // With the defaults, the first request carries page=1&limit=20 and the next one
        // page=2&limit=20, together with the field id and the session token.
        String url = ApiUrls.getFlowersUrl() + "?flowerfield_id=" + flowerGround.getObjectId()
                + "&page=" + page + "&limit=" + pageLimit + "&sessiontoken=" + User.getSesstionToken(context);

        HttpHelper.get(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                JSONObject response = JsonUtil.parseObject(result);
                // checkError comes from ResultCallback; a page is appended only when it passes,
                // and super.onSuccess runs in either case.
                if (checkError(response)) {
                    handleFlowerPage(response);
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void handleFlowerPage(JSONObject response) {
        JSONObject results = JsonUtil.getObject(response, "results");
        JSONArray flowerArray = JsonUtil.getArray(results, "data");
        // pageCount is read again from every page, so the stop condition in onLoadMore follows the
        // server's latest total.
        pageCount = JsonUtil.getInt(results, "page_count");

        List<Flower> flowers = new ArrayList<>();
        // Each page is appended, not swapped in: after pages 1 and 2 of 20 items each, the adapter
        // holds 40 flowers in order.
        for (int i = 0; i < flowerArray.length(); i++) {
            flowers.add(new Flower(JsonUtil.getObjectAt(flowerArray, i)));
        }
        adapter.addFlowers(flowers);
    }

    public void setupRecyclerLayout() {
        RecycleviewLayoutManager linearLayoutManager = new RecycleviewLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Two of the spacing values are 10 dp and two are 4 dp, each converted to pixels for the
        // current screen density.
        int space = DensityUtils.dp2px(context, 10);
        recyclerView.addItemDecoration(new SpacesItemDecoration(space, space, DensityUtils.dp2px(context, 4), DensityUtils.dp2px(context, 4)));
    }

    @Event(R.id.groupContent_addressLayout)
    private void onAddress(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("factory", flowerGround);
        Navigator.startActivityWithExtras(context, AddressMapActivity.class, bundle);
    }

    @Event(R.id.groupContent_code)
    private void onCode(View view) {
        ShareLauncher.shareFlowerGroundQrCode(context, flowerGround);
    }

    @Event({R.id.flowerGrouerContent_contentButton, R.id.flowerGrouerContent_detaButton})
    private void onButton(View view) {
        // Both tabs are cleared first, so exactly one panel is visible after a known button id;
        // any other id leaves both panels hidden.
        resetTabs();
        switch (view.getId()) {
            case R.id.flowerGrouerContent_detaButton:
                recyclerView.setVisibility(View.VISIBLE);
                detaLine.setVisibility(View.VISIBLE);
                detaText.setSelected(true);
                break;
            case R.id.flowerGrouerContent_contentButton:
                contentScroll.setVisibility(View.VISIBLE);
                contentLine.setVisibility(View.VISIBLE);
                contentText.setSelected(true);
                break;
        }
    }

    private void resetTabs() {
        detaText.setSelected(false);
        contentText.setSelected(false);
        detaLine.setVisibility(View.INVISIBLE);
        contentLine.setVisibility(View.INVISIBLE);
        contentScroll.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
    }

    public void showLocation(LatLng ll) {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.flower_glocation_icon);
        MarkerOptions options = new MarkerOptions().position(ll).zIndex(9).icon(bitmapDescriptor).draggable(true);
        // Clearing the map first means repeated calls keep a single marker; the camera is then
        // centred on the point at zoom level 15.
        baiduMap.clear();
        baiduMap.addOverlay(options);

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(ll).zoom(15).build());
        baiduMap.setMapStatus(mapStatusUpdate);
    }

    public void loadGroupDetail(String factoryId) {
        // The dialog is dismissed in both the success and error paths of this request.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        String url = ApiUrls.getFlowerfieldUrl() + "/" + factoryId + "?sessiontoken=" + User.getSesstionToken(context);
        Log.e("", ApiUrls.getFlowerfieldUrl() + "/" + factoryId);

        HttpHelper.get(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                loadingDialog.dismissLoading();
                Log.d("result", result);
                JSONObject response = JsonUtil.parseObject(result);
                // On success the server copy replaces flowerGround, and the adapter, layout,
                // load-more listener and first page request are all set up from it, so the list
                // always uses the refreshed field.
                if (checkError(response)) {
                    JSONObject itemObject = JsonUtil.getObject(response, "results");
                    flowerGround = new FlowerGround(itemObject);
                    // setupRecyclerLayout has to run before initContentList so that the decoration
                    // is added first and the layout manager from setupLoadMore is the one left in
                    // place.
                    setupRecyclerLayout();
                    initContentList();
                    initMap();
                    showGround(flowerGround);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The base callback's error handling runs first, and then a network error toast is
                // shown; the intent copy stays on screen.
                ToastUtils.showNetworkError(context);
                loadingDialog.dismissLoading();
            }
        });
    }
}

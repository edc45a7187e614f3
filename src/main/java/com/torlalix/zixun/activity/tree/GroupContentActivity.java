/*
 * Shows one nursery's detail screen: header images, name, owner, intro, a static Baidu map marker
 * and a paged list of its trees, plus a second tab showing the content scroll pane. The nursery
 * passed in the intent is bound at once so the screen fills straight away. loadFactoryDetail then
 * fetches the full record, replaces factory, and only after that builds the tree list and rebinds
 * everything. The tree list pages through the server with page, limit and pageCount, driven by an
 * endless-scroll listener. The call, message and owner-profile handlers first require a login.
 */
package com.torlalix.zixun.activity.tree;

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
import com.torlalix.zixun.adapter.GroupContentTreeRecyclerAdapter;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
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
import com.torlalix.zixun.utils.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：苗圃详情页面
 */
public class GroupContentActivity extends BaseActivity {

    @ViewInject(R.id.grouerContent_backIcon)
    public ImageView backIcon;
    @ViewInject(R.id.groupContent_collectionIcon)
    public ImageView collectionIcon;
    @ViewInject(R.id.grouerContent_buttonLayout)
    public LinearLayout buttonLayout;
    @ViewInject(R.id.grouerContent_groupName)
    private TextView groupName;
    @ViewInject(R.id.grouerContent_userHeadView)
    private ImageView userHeadView;
    @ViewInject(R.id.grouerContent_headBg)
    private ImageView headBg;
    @ViewInject(R.id.grouerContent_recycleview)
    private RecyclerView recycleView;
    @ViewInject(R.id.grouerContent_detaText)
    private TextView detaText;
    @ViewInject(R.id.grouerContent_contentText)
    private TextView contentText;
    @ViewInject(R.id.grouerContent_detaLine)
    private View detaLine;
    @ViewInject(R.id.grouerContent_contentLine)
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
    @ViewInject(R.id.grouerContent_masterName)
    private TextView masterName;
    @ViewInject(R.id.grouerContent_closeButton)
    private TextView closeButton;
    @ViewInject(R.id.groupContent_codeText)
    private TextView codeText;
    @ViewInject(R.id.groupContent_masterTitle)
    private TextView masterTitle;
    @ViewInject(R.id.groupContent_addressTitle)
    private TextView addressTitle;
    @ViewInject(R.id.grouerContent_collapsibleTitle)
    private TextView collapsibleTitle;
    /**
     * Created only after the detail request succeeds and null before that, so loadMiaoMus and
     * handleMiaoMuResponse must not run earlier.
     */
    private GroupContentTreeRecyclerAdapter treeAdapter;
    private BaiduMap baiduMap;
    /**
     * Starts as the serialized copy from the intent and is replaced by the object built from the
     * detail response; every handler reads whichever value is current.
     */
    public MiaoPuFactory factory;
    /**
     * 1-based page to request next; only the scroll listener advances it.
     */
    private int page = 1;
    private int limit = 20;
    /**
     * Total pages reported by the last tree response; starting at 1 means no extra page is
     * requested before the first response arrives.
     */
    private int pageCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_content);
        ActivityStack.getInstance().pushActivity(this);
        // Views must be injected before loadFactoryFromIntent, which writes to them.
        x.view().inject(this);

        setStatusBarTransparent();
        loadFactoryFromIntent();
        // Selects the tree-list tab as the starting state by running the same handler a tap would.
        onButton(findViewById(R.id.grouerContent_detaButton));
    }


    /**
     * Pause, resume and destroy are forwarded to the TextureMapView so its rendering follows the
     * activity lifecycle.
     */
    @Override
    protected void onPause() {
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


    @Event({R.id.grouerContent_backIcon, R.id.grouerContent_closeButton})
    private void onClose(View v) {
        finish();
    }


    @Event(R.id.grouerContent_callButton)
    private void onCall(View v) {
        // The call is placed only when UserPrefs.checkLogin passes, using the gg_contact_number of
        // the current factory.
        if (UserPrefs.checkLogin(context))
            Navigator.callUser(context, factory.getUser(), factory.getGg_contact_number());
    }

    @Event(R.id.groupContent_masterLayout)
    private void onMasterLayout(View v) {
        // Opening the owner's profile needs both a logged-in viewer and a nursery that has an
        // owner account; otherwise the tap does nothing.
        if (!UserPrefs.checkLogin(context))
            return;

        if (factory.isHaveUser())
            WebRouter.openMyProfile(context, factory.getGroupMasterUserObjectId());
    }

    @Event(R.id.groupContent_messageButton)
    private void onMessage(View v) {
        // Opens a chat with the owner, guarded by the same two checks as onMasterLayout.
        if (!UserPrefs.checkLogin(context))
            return;

        if (factory.isHaveUser())
            ChatHelper.startConversation(context, factory.getGroupMasterUserObjectId(), factory.getGroupMasterUserName());
    }

    @Event(R.id.grouerContent_userHeadView)
    private void onHead(View v) {
        // Opens the image pager on a one-item list holding the icon URL at index 0; a missing
        // factory or an empty icon URL ends the tap silently.
        if (factory == null || "".equals(factory.getGg_ico()))
            return;
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("image_urls", new ArrayList<String>(Arrays.asList(factory.getGg_ico())));
        bundle.putInt("image_index", 0);
        Navigator.startActivityWithExtras(context, ImagePagerActivity.class, bundle);
    }

    @Event(R.id.grouerContent_headBg)
    private void onBackground(View v) {
        // Same as onHead, but for the header background picture from getGg_pics.
        if (factory == null || "".equals(factory.getGg_pics()))
            return;
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("image_urls", new ArrayList<String>(Arrays.asList(factory.getGg_pics())));
        bundle.putInt("image_index", 0);
        Navigator.startActivityWithExtras(context, ImagePagerActivity.class, bundle);
    }

    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    public void loadFactoryFromIntent() {
        // Requires a "factory" serializable extra; with no extras at all the activity finishes and
        // nothing else runs.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        factory = (MiaoPuFactory) bundle.getSerializable("factory");
        // The intent copy is bound right away so the header and map show before any reply;
        // loadFactoryDetail then overwrites it.
        initMap();
        bindFactory(factory);
        loadFactoryDetail(factory.getObjectId());
        setTexts();
    }

    private void setTexts() {
        codeText.setText("苗圃名片");
        masterTitle.setText("苗圃拥有者");
        addressTitle.setText("苗圃地址");
        collapsibleTitle.setText("苗圃简介");
        collapsibleText.setHint("这个苗圃很懒，什么都没有留下~~~");
    }

    public void initMap() {
        // Runs once at start and again after the detail reply, so each step here must be safe to
        // repeat.
        baiduMap = mapView.getMap();
        baiduMap.getUiSettings().setAllGesturesEnabled(false); // 设置地图不能通过手势移动

        // 隐藏百度地图自带的logo或缩放控件
        View view = mapView.getChildAt(1);
        // The child at index 1 is hidden only when it is an ImageView or ZoomControls, so any
        // other child at that index is left alone.
        if (view != null && (view instanceof ImageView || view instanceof ZoomControls)) {
            view.setVisibility(View.INVISIBLE);
        }
        // 隐藏比例尺和缩放按钮
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
    }

    /**
     * Writes every header field and the map from the given factory, so rerunning it after the
     * detail reply overwrites the intent values.
     */
    public void bindFactory(MiaoPuFactory factory) {
        groupName.setText(factory.getGg_name());
        collapsibleText.setFullString(factory.getGg_intro());
        addressText.setText(factory.getAddress());
        masterText.setText(factory.getGroupMaster());
        masterName.setText(factory.getGg_contacts());

        // The icon gets a 5 dp corner radius converted to pixels; the background image is loaded
        // without rounding.
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(context,
                DensityUtils.dpToPx(context, 5), 0, RoundedCornersTransformation.CornerType.ALL);

        Uri uri = Uri.parse(factory.getGg_ico());
        Glide.with(context).load(uri).error(R.mipmap.default_error).bitmapTransform(transformation).into(userHeadView);
        Uri bgUri = Uri.parse(factory.getGg_pics());
        Glide.with(context).load(bgUri).error(R.mipmap.default_error).into(headBg);

        // addMarker clears earlier overlays first, so rebinding never leaves two markers.
        addMarker(new LatLng(factory.getLatitude(), factory.getLongitude()));
        updateCollectionIcon();
    }

    public void updateCollectionIcon() {
        // An isfavor of 0 shows collection_top_while_icon; any other value shows the green icon.
        if (factory.isfavor == 0)
            collectionIcon.setImageResource(R.drawable.collection_top_while_icon);
        else
            collectionIcon.setImageResource(R.drawable.collection_top_green_icon);
    }

    /**
     * Runs after each successful detail reply: the adapter gets the fresh factory, the
     * endless-scroll listener is attached, and the current page of trees is requested.
     */
    public void setupTreeAdapter() {
        treeAdapter = new GroupContentTreeRecyclerAdapter(this, factory, true);
        recycleView.setAdapter(treeAdapter);
        setupScrollListener();

        loadFirstPage();
    }

    private void setupScrollListener() {
        // 滑动加载逻辑
        LinearLayoutManager layout = new LinearLayoutManager(context);
        // Installs a new LinearLayoutManager, which replaces the RecycleviewLayoutManager set in
        // setupRecycleView; the listener tracks this new manager.
        recycleView.setLayoutManager(layout);
        recycleView.addOnScrollListener(new EndLessOnScrollListener(layout) {
            // The currentPage argument is ignored and paging follows the activity's own counter.
            // With page_count 3, scrolling loads pages 2 and 3, and after that further calls do
            // nothing.
            @Override public void onLoadMore(int currentPage) {
                if (page < pageCount) {
                    page += 1;
                    loadMiaoMus();
                }
            }
        });
    }

    private void loadFirstPage() {
        loadMiaoMus();
    }

    private void loadMiaoMus() {
        JSONObject keyValues = new JSONObject();
        JsonUtil.putString(keyValues, "groundId", factory.getObjectId());

        // The where parameter is the URL-encoded JSON object {"groundId": objectId}, combined with
        // the ispublish=1 filter and the current page and limit.
        HttpHelper.get(ApiUrls.getTreeUrl() + "?ispublish=1&where=" + UIUtils.encodeUrl(keyValues.toString()) + "&page=" + page + "&limit=" + limit, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }
            public void handleResponse(String result) {
                JSONObject response = JsonUtil.parseObject(result);
                if (checkError(response))
                    handleMiaoMuResponse(response);
                // The base onSuccess runs after the trees are added, whether or not checkError
                // passed.
                super.onSuccess(result);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void handleMiaoMuResponse(JSONObject response) {
        JSONObject results = JsonUtil.getObject(response, "results");
        JSONArray dataArray = JsonUtil.getArray(results, "data");
        // pageCount is refreshed from every response, so the scroll listener always compares
        // against the latest total.
        pageCount = JsonUtil.getInt(results, "page_count");

        List<MiaoMu> newTrees = new ArrayList<>();
        for (int i = 0; i < dataArray.length(); i++)
            newTrees.add(new MiaoMu(JsonUtil.getObjectAt(dataArray, i)));
        // New rows are appended, so earlier pages stay in the list.
        treeAdapter.addTrees(newTrees);
    }

    /**
     * Sets a vertical RecycleviewLayoutManager and adds spacing of 10, 10, 4 and 4 dp converted to
     * pixels; it is called on each successful detail reply.
     */
    public void setupRecycleView() {
        // 苗木列表
        recycleView.setLayoutManager(new RecycleviewLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recycleView.addItemDecoration(new SpacesItemDecoration(
                DensityUtils.dpToPx(context, 10),
                DensityUtils.dpToPx(context, 10),
                DensityUtils.dpToPx(context, 4),
                DensityUtils.dpToPx(context, 4)));
    }

    @Event(R.id.groupContent_addressMapLayout)
    private void onAddress(View v) {
        // Hands the current factory to AddressMapActivity under the same "factory" key this
        // activity reads.
        Bundle bundle = new Bundle();
        bundle.putSerializable("factory", factory);
        Navigator.startActivityWithExtras(context, AddressMapActivity.class, bundle);
    }

    @Event(R.id.groupContent_QrCodeButton)
    private void onCode(View v) {
        ShareLauncher.shareGroupQrCode(context, factory);
    }

    @Event({R.id.grouerContent_detaButton, R.id.grouerContent_contentButton})
    private void onButton(View v) {
        // resetTabs first hides both panes and underlines and clears selection; the tapped tab's
        // pane, underline and text selection are then turned back on, so only that tab shows.
        resetTabs();

        switch (v.getId()) {
            case R.id.grouerContent_detaButton:
                recycleView.setVisibility(View.VISIBLE);
                detaLine.setVisibility(View.VISIBLE);
                detaText.setSelected(true);
                break;
            case R.id.grouerContent_contentButton:
                contentScroll.setVisibility(View.VISIBLE);
                contentLine.setVisibility(View.VISIBLE);
                contentText.setSelected(true);
                break;
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden panes' layout space.
     */
    private void resetTabs() {
        detaText.setSelected(false);
        contentText.setSelected(false);
        detaLine.setVisibility(View.INVISIBLE);
        contentLine.setVisibility(View.INVISIBLE);
        contentScroll.setVisibility(View.INVISIBLE);
        recycleView.setVisibility(View.INVISIBLE);
    }

    /** 添加定位图标 */
    public void addMarker(LatLng point) {
        // The marker uses glocation_icon at z-index 9 and is draggable; the map is then centred on
        // the point at zoom level 15.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.glocation_icon);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(point)
                .zIndex(9)
                .icon(bitmap)
                .draggable(true);
        //在地图上添加Marker，并显示
        baiduMap.clear();
        // The clear() call just above removes every earlier overlay, so only this marker remains
        // after each bind.
        baiduMap.addOverlay(option);
        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(point)
                .zoom(15f)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        baiduMap.setMapStatus(mMapStatusUpdate);
    }



    /**
     * 描述：得到苗圃详情
     */
    public void loadFactoryDetail(String objectId) {
        // The same dialog instance is dismissed on both the success and the error path.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        // The nursery objectId goes in the path and the session token in the query string.
        String url = ApiUrls.getGroundUrl() + "/" + objectId + "?sessiontoken=" + User.getSesstionToken(context);
        HttpHelper.get(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }
            public void handleResponse(String result) {
                loadingDialog.dismissLoading();
                Log.d("result", result);
                JSONObject response = JsonUtil.parseObject(result);
                // When checkError fails, nothing is rebound and the tree list is never set up, so
                // the intent data stays on screen.
                if (checkError(response)) {
                    JSONObject object = JsonUtil.getObject(response, "results");
                    // The calls below must follow this assignment, because the adapter and
                    // bindFactory read the new object.
                    factory = new MiaoPuFactory((object));
                    // Order matters here: setupRecycleView comes first, then setupTreeAdapter,
                    // whose scroll listener swaps in its own layout manager, and then the map is
                    // reinitialised and the header rebound.
                    setupRecycleView();
                    setupTreeAdapter();
                    initMap();
                    bindFactory(factory);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network failure shows a toast and leaves the intent data displayed.
                ToastUtils.showNetworkError(context);
                loadingDialog.dismissLoading();
            }
        });
    }
}

/*
 * Lets the user pick a map position for a nursery ground or a trip destination, starting from the
 * province, city, address and coordinates passed in the intent extras. onCreate injects the views,
 * registers the SDK broadcast receiver, reads the extras and labels the screen by miaoType in
 * initViews, centers the map through initMapSearch and wires the keyword POI search. The latitude
 * and longitude fields are the shared current position: moving to a location, geocoding, picking a
 * POI, finishing a map drag and the cloud reverse geocode all overwrite them. The action button
 * then returns them in a result Bundle, posts them on EventBus or POSTs them to the group ground
 * endpoint, and confirmExit compares them with the starting coordinates.
 */
package com.torlalix.zixun.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.cloud.CloudRgcInfo;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.dialog.MessageDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.LocationHelper;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.Axutil.bean.KetwordBean;
import com.torlalix.zixun.sunysan.adapter.KeywordAdapter;
import com.torlalix.zixun.sunysan.event.BundleHolder;
import com.torlalix.zixun.sunysan.event.ReplyEvent;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.util.PrefsHelper;
import com.torlalix.zixun.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新建苗圃场,目的地定位
 */
@ContentView(R.layout.nurseryman_map_search)
public class NurseryManMap extends BaseActivity implements OnGetSuggestionResultListener {

    /**
     * Created in initMapSearch with poiLocateListener, which moves the map to the first POI it
     * gets back.
     */
    PoiSearch detailPoiSearch;

    /**
     * Created in initMapSearch; its forward geocode results go to geoCoderListener.
     */
    GeoCoder geoCoder;

    /**
     * Reset to false by each initMapSearch and set after the first failed geocode, so the
     * province-plus-city fallback runs at most once per initMapSearch.
     */
    private boolean cityGeocodeTried;

    /**
     * Taken from mapView in initViews before initMapSearch runs, because moveToLocation and
     * moveMapTo both drive it.
     */
    BaiduMap baiduMap;

    /**
     * Registered in initReceiver and unregistered in onDestroy.
     */
    SDKReceiver sdkReceiver;

    @ViewInject(R.id.nurseryman_map)
    private MapView mapView;

    @ViewInject(R.id.nurseryman_map_back)
    private LinearLayout backLayout;

    @ViewInject(R.id.nurseryman_map_topic)
    private LinearLayout topicLayout;

    @ViewInject(R.id.nurseryman_search)
    private LinearLayout searchLayout;

    @ViewInject(R.id.nurseryman_positionButton)
    private LinearLayout positionButtonLayout;

    @ViewInject(R.id.nurseryman_keyword_layout)
    private LinearLayout keywordLayout;

    @ViewInject(R.id.nurseryman_tv)
    private TextView actionText;

    @ViewInject(R.id.nurseryman_icon)
    private ImageView actionIcon;

    @ViewInject(R.id.search_keyword)
    private EditText searchKeyword;

    @ViewInject(R.id.search_list)
    private ListView searchList;

    @ViewInject(R.id.nurseryman_delete)
    private LinearLayout deleteLayout;

    @ViewInject(R.id.big_text_title_name)
    private TextView bigTextTitleName;

    @ViewInject(R.id.big_text_demo_title)
    private TextView demoTitle;

    @ViewInject(R.id.big_text_demo_vfp)
    private TextView demoInfo;

    @ViewInject(R.id.big_text_demo_back)
    private ImageView demoBackIcon;

    /**
     * Created on first result; poiSearchListener replaces it with a new adapter for each POI
     * result list.
     */
    private KeywordAdapter keywordAdapter;
    /**
     * Replaced by every result list; the item click listeners read this field, so a tap resolves
     * against the list shown most recently.
     */
    private List<KetwordBean> keywordList;
    /**
     * address changes when a suggestion or POI is picked, while the other values keep what the
     * extras supplied.
     */
    private String province, city, address, miaoType, isShow;       //从上一个界面传过来的信息
    /**
     * Read from the extra key "isMapLatgn"; together with miaoType it selects the submit path of
     * the action button.
     */
    private boolean isMapLatLng;
    /**
     * Null until a non-zero latitude arrives in the extras or a geocode, POI pick or map drag sets
     * them.
     */
    private Double latitude, longitude;//从上一个界面传过来的经纬度信息
    /**
     * Every entry here is forwarded as a POST parameter by submitLocation.
     */
    private Bundle activityExtras;
    private LoadingDialog loadingDialog;
    /**
     * Defaults to true; false hides the header layouts and makes the action button return the
     * position through saveLocation.
     */
    private Boolean showView;
    /**
     * Left null when the extras carry no non-zero latitude; confirmExit compares them with the
     * current position.
     */
    private Double originLatitude, originLongitude;
    /**
     * Keeps the address as passed in, while address is overwritten by picks; the destination
     * result sends this value.
     */
    private String originalAddress;    //传过来的地址信息
    private PoiSearch poiSearch;

    @ViewInject(R.id.happy_new_miao_layout)
    private LinearLayout happyNewMiaoLayout;   //说明新建苗圃场提交成功的提示头

    @ViewInject(R.id.new_miao_name)
    private TextView newMiaoName;


    /**
     * The order matters: views must be injected before initViews reads them, initViews sets
     * baiduMap and the extras that initMapSearch and the city search use, and initSearch needs
     * searchKeyword.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.nurseryman_map_search);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(NurseryManMap.this);
        initReceiver();
        initViews();
        initSearch();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press without repeats goes to confirmExit; false is returned for every key and
        // super is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            confirmExit();
        }
        return false;
    }

    //初始化搜索
    private void initSearch() {
        //创建POI搜索实例
        poiSearch = PoiSearch.newInstance();
        // Typed-keyword results go to poiSearchListener, which fills searchList.
        poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);

        //搜索框对text添加监听
        searchKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Searches only for non-empty text, so clearing the field starts no search and
                // leaves the list as it was.
                if (s.length() > 0) {
                    searchList.setVisibility(View.VISIBLE);

                    // Searches within the passed-in city and asks for the first page of at most
                    // ten POIs.
                    poiSearch.searchInCity((new PoiCitySearchOption())
                            .isReturnAddr(true) //是否返回地址信息
                            .pageCapacity(10) //每页容量
                            .city(city)//根据定位的地址
                            .keyword(searchKeyword.getText().toString())
                            .pageNum(1));// 分页
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //添加goto监听
        searchKeyword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                // Enter consumes only the ACTION_DOWN event, hiding the keyboard without starting
                // another search.
                if (KeyEvent.KEYCODE_ENTER == keyCode
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    //按下回车时隐藏键盘
                    hideSearchKeyboard();
                    return true;
                }
                return false;
            }
        });
        // Starts with the map controls shown and the keyword layout hidden.
        setSearchVisibility(View.VISIBLE, false);
    }

    //注册SDK广播接收
    private void initReceiver() {
        IntentFilter iFilter = new IntentFilter();
        // Actions are matched as plain strings; SDKReceiver reacts only to the network one.
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        sdkReceiver = new SDKReceiver();
        registerReceiver(sdkReceiver, iFilter);
    }

    private void initViews() {
        demoInfo.setBackgroundColor(UIUtils.getColor(context, R.color.green_shadow));
        demoBackIcon.setVisibility(View.GONE);
        baiduMap = mapView.getMap();
        CloudManager.getInstance().init(cloudListener);

        // 移除缩放的图标
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showScaleControl(false);//隐藏百度地图的比例尺
        mapView.showZoomControls(false);//隐藏 + - 按钮

        activityExtras = getIntent().getExtras();
        if (activityExtras == null) finish();

        province = activityExtras.getString("gg_province");
        city = activityExtras.getString("gg_city");
        address = activityExtras.getString("gg_address");
        originalAddress = address;
        miaoType = activityExtras.getString("miaoType");
        isMapLatLng = activityExtras.getBoolean("isMapLatgn");
        isShow = activityExtras.getString("isShow");
        if (isMapLatLng) {
        }
        // getDouble returns 0.0 for a missing key, so a missing or zero latitude leaves latitude
        // null and initMapSearch geocodes the address instead; for example lat 30.5 gives "30.5"
        // and the coordinates are kept.
        if (!(activityExtras.getDouble("lat") + "").equals("0.0")) {
            latitude = activityExtras.getDouble("lat");
            longitude = activityExtras.getDouble("lgn");
            originLatitude = activityExtras.getDouble("lat");
            originLongitude = activityExtras.getDouble("lgn");
        }
        showView = activityExtras.getBoolean("showView", true);  //是否显示提示布局
        // demoInfo is made invisible by each of the three miaoType branches below and is shown
        // again only in the mode whose action label is "完成".
        demoInfo.setText(province + "," + city + "," + address);

        if (!showView) {
            backLayout.setVisibility(View.GONE);
            topicLayout.setVisibility(View.GONE);
        }

        // Each branch sets the labels for one mode; only the destination mode uses "完成", which
        // later code checks to recognise this mode, and an unmatched miaoType keeps the layout
        // defaults.
        if (miaoType.equals("您的目的地位于什么地方？")) {
            bigTextTitleName.setText("");
            actionText.setText("完成");
            deleteLayout.setVisibility(View.GONE);
            demoTitle.setText("目的地定位是否正确？");
            demoInfo.setVisibility(View.INVISIBLE);
        } else if (miaoType.equals("新建苗圃场")) {
            deleteLayout.setVisibility(View.VISIBLE);
            actionText.setText("确定");
            demoTitle.setText("苗圃场定位是否正确？");
            demoInfo.setVisibility(View.INVISIBLE);
        } else if (miaoType.equals("您的苗圃场位于什么\n地方？")) {
            deleteLayout.setVisibility(View.GONE);
            actionText.setText("确定");
            demoTitle.setText("苗圃场定位是否正确？");
            demoInfo.setVisibility(View.INVISIBLE);
        }

        // An empty type takes the non-search branch, which uses the passed-in coordinates or else
        // geocodes the address.
        initMapSearch("");
    }

    @Event(R.id.nurseryman_positionButton)
    private void onPositionButton(View view) {
        // The dialog is dismissed when the location callback returns; a null location leaves the
        // map and coordinates unchanged.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        LocationHelper.requestLocation(context, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(BDLocation location) {
                loadingDialog.dismissLoading();
                if (location == null) {
                    return;
                }
                try {
                    // Moves instantly and overwrites the current coordinates with the device
                    // position.
                    moveToLocation(location.getLatitude(), location.getLongitude());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //事件点击
    @Event({R.id.big_text_demo_back1, R.id.nurseryman_search, R.id.nurseryman_keyword_layout, R.id.nurseryman_delete
            , R.id.search_back, R.id.search_del_keyword, R.id.nurseryman_tv})
    private void OnClick(View view) {
        switch (view.getId()) {
            //完成,确定,确认定位,提交
            case R.id.nurseryman_tv:
                // A first nursery with map coordinates is submitted to the server, whatever
                // showView is.
                if (miaoType.equals("首建苗圃场") && isMapLatLng) {
                    submitLocation();
                } else if (miaoType.equals("您的目的地位于什么地方？")) {
                    // Destination mode requires a position before returning one.
                    if (latitude == null || longitude == null) {
                        ToastUtils.showToast(context, "当前坐标不正确");
                        break;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putDouble("lat", latitude);
                    bundle.putDouble("lgn", longitude);
                    // Keys are spelled as shown; the address sent is the original passed-in one,
                    // not a later picked name.
                    bundle.putString("adress", originalAddress);
                    bundle.putString("provice", province);
                    bundle.putString("city", city);
                    Navigator.finishWithResult(this, bundle);
                    // Besides the activity result, the same bundle is broadcast with isShow so
                    // other screens get it, then the activity stack is pruned before this screen
                    // finishes.
                    EventBus.getDefault().post(new BundleHolder(bundle, isShow));
                    ActivityStack.getInstance().finishOthers(BuyerHomeActivity.class);
                    ActivityStack.getInstance();
                    ActivityStack.finishMatching(NurseryManActivity2.class);
                    finish();
                } else {
                    //苗圃场定位
                    if (!showView) {
                        // With the header hidden, the position goes back to the caller only;
                        // otherwise it is sent to the server.
                        saveLocation();
                    } else {
                        submitLocation();  //提交修改上来的定位
                    }
                }
                break;
            //关闭
            case R.id.big_text_demo_back1:
            case R.id.nurseryman_delete:
                confirmExit();
                break;
            //打开搜索框
            case R.id.nurseryman_search:
                // In destination mode the header is hidden while the search panel is open and
                // shown again when it closes.
                if (actionText.getText().toString().equals("完成")) {
                    backLayout.setVisibility(View.GONE);
                    topicLayout.setVisibility(View.GONE);
                }
                showKeyboard();
                // Swaps to search mode: map controls hidden, keyword layout shown.
                setSearchVisibility(View.GONE, true);
                break;
            //关闭搜索框
            case R.id.search_back:
            case R.id.nurseryman_keyword_layout:
                if (actionText.getText().toString().equals("完成")) {
                    backLayout.setVisibility(View.VISIBLE);
                    topicLayout.setVisibility(View.VISIBLE);
                }
                setSearchVisibility(View.VISIBLE, false);
                hideSearchKeyboard();
                break;
            case R.id.search_del_keyword:
                // Clearing text fires onTextChanged with length 0, so no search request follows.
                searchKeyword.setText("");
                break;
        }
    }

    //保存定位
    private void saveLocation() {
        // Returns lat, lgn and the current address, which may be a name picked from the search
        // list.
        if (latitude == null || longitude == null) {
            ToastUtils.showToast(context, "当前坐标不正确");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putDouble("lat", latitude);
        bundle.putDouble("lgn", longitude);
        bundle.putString("address", address);
        Navigator.finishWithResult(this, bundle);
    }


    //关闭界面,定位有改变时询问是否保存
    private void confirmExit() {
        // Compares string forms, so a null origin and a null current value both read "null" and
        // count as unchanged; for example origin 30.5 and current 30.5 finish at once, while any
        // drag that moves the center leads to the dialog.
        if (String.valueOf(originLongitude).equals(String.valueOf(longitude)) && String.valueOf(originLatitude).equals(String.valueOf(latitude))) {
            finish();
        } else {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setCancelableOutside(false);
            dialog.setTitle("您的定位已发生改变，请问是否保存？");
            // The cancel-side button is labelled yes and saves the position; the commit-side
            // button below is labelled no and just finishes.
            dialog.setCancelText("是");
            dialog.setCancelTextColor(R.color.white);
            dialog.setCancelBoxBackground(R.drawable.blue_bottom_tounded_5);
            dialog.setCancelListener(new MessageDialog.ButtonListener() {
                @Override
                public void onClick2() {
                    saveLocation();
                }
            });
            dialog.setCommitText("否");
            dialog.setCommitTextColor(R.color.black);
            dialog.setCommitListener(new MessageDialog.ButtonListener() {
                @Override
                public void onClick2() {
                    finish();
                }
            });
        }
    }

    public void showKeyboard() {
        // The field is made focusable before focus is requested, so the keyboard opens on it.
        searchKeyword.setFocusable(true);
        searchKeyword.setFocusableInTouchMode(true);
        searchKeyword.requestFocus();
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // toggleSoftInput flips the keyboard state instead of forcing it open.
        imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    //搜索布局的显示与隐藏
    private void setSearchVisibility(int visibility, boolean isShowKeywordLayout) {
        // Callers pass either (VISIBLE, false) or (GONE, true), so exactly one of the two groups
        // is visible: the map controls or the keyword layout.
        if (isShowKeywordLayout) {
            keywordLayout.setVisibility(View.VISIBLE);
        } else {
            keywordLayout.setVisibility(View.GONE);
        }
        positionButtonLayout.setVisibility(visibility);
        searchLayout.setVisibility(visibility);
        actionText.setVisibility(visibility);
        actionIcon.setVisibility(visibility);
    }

    //提交修改后的定位
    public void submitLocation() {
        // Rejects null and exactly zero values; for example latitude 0.0 with any longitude shows
        // the coordinate error toast.
        if (latitude != null && longitude != null && latitude != 0 && longitude != 0) {
            String url;
            // A loading dialog is created only in destination mode; the dismiss calls below check
            // for null because the field may still be unset.
            if (actionText.getText().toString().equals("完成")) {
                loadingDialog = new LoadingDialog(context);
            }
            // Logged-in users post to their default group id from prefs; everyone else posts under
            // group id 0.
            if (SessionUtils.isLoggedIn(context)) {
                String nurseryId = PrefsHelper.getInstance(context).getString(SessionUtils.defaultGroupKey);
                url = ApiUrls.getGroupUrl() + "/" + nurseryId + "/ground";
            } else {
                url = ApiUrls.getGroupUrl() + "/0/ground";
            }
            // Starts from the user map, copies every extra over it, then writes the two coordinate
            // keys last so they hold the current map center.
            Map<String, Object> params = User.getMap(context);
            for (String key : activityExtras.keySet()) {
                params.put(key, activityExtras.get(key));
            }
            params.put("gg_coordinate_lat", latitude);
            params.put("gg_coordinate_lng", longitude);
            HttpHelper.post(url, params, new ResultCallback<String>(context) {

                @Override
                public void onSuccess(String result) {
                    handleResponse(result);
                }

                public void handleResponse(String result) {
                    JSONObject root = JsonUtil.parseObject(result);
                    // The success branch runs only when checkError accepts the parsed root.
                    if (checkError(root)) {   //新建苗圃场成功
                        //----缓存苗圃场信息,相当于自动登录
                        String userName = PrefsHelper.getInstance(context).getString("miaoName");
                        newMiaoName.setText(userName + "，您已成功建立苗圃场。");
                        happyNewMiaoLayout.setVisibility(View.VISIBLE);
                        // The returned results object is wrapped in a one-element array and stored
                        // as the factory list, along with the sell-login flag and master value 1.
                        JSONObject results = JsonUtil.getObject(root, "results");
                        JSONArray factory = new JSONArray();
                        JsonUtil.addObject(factory, results);
                        UserPrefs.setSellLogin(context, true);
                        UserPrefs.setFactory(factory.toString(), context);
                        User.saveMaster(context, 1);

                        // The 1500 ms delay keeps the success banner visible before the stack is
                        // pruned, ReplyEvent is posted and this screen closes.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ActivityStack.getInstance().finishOthers(MainSellActivity.class);
                                EventBus.getDefault().post(new ReplyEvent());
                                finish();
                            }
                        }, 1500);
                    }
                    // Dismissed whether or not the response was a success.
                    if (loadingDialog != null) {
                        loadingDialog.dismissLoading();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    ToastUtils.showNetworkError(context);
                    if (loadingDialog != null) {
                        loadingDialog.dismissLoading();
                    }
                }
            });
        } else {
            ToastUtils.showToast(context, "当前坐标不正确");
        }
    }

    @Override
    protected void onPause() {
        // Map lifecycle calls are forwarded so the MapView pauses and resumes with the activity.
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
        // 在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        // Releases the search objects, the cloud manager and the receiver created during setup.
        detailPoiSearch.destroy();
        geoCoder.destroy();
        poiSearch.destroy();
        CloudManager.getInstance().destroy();
        unregisterReceiver(sdkReceiver);
        super.onDestroy();
    }


    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the network error action shows a toast; the permission action is registered but
            // ignored.
            String action = intent.getAction();
            if (action.equals("network error")) {
                ToastUtils.showToast(context, "网络出现问题");
            }
        }
    }

    //地址解析
    public void geocodeAddress() {
        // Fallback geocode with the city-level address only; for province "A", city "B", address
        // "C" the first try uses "ABC" and this one "AB".
        geoCoder.geocode(new GeoCodeOption()
                .city(city)
                .address(province + city));
    }

    //移動地圖
    public void moveMapTo(LatLng latLng) {
        // Animates to zoom 18 without touching latitude or longitude; callers set those first.
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(18);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        // A null result or a null suggestion list leaves the current list unchanged.
        if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {

        } else {
            keywordList = new ArrayList<KetwordBean>();
            for (SuggestionResult.SuggestionInfo info : suggestionResult.getAllSuggestions()) {
                // Suggestions without a key are skipped, so list positions count only kept
                // entries.
                if (info.key != null) {
                    KetwordBean ketword = new KetwordBean();
                    ketword.setKetword(info.key);
                    keywordList.add(ketword);
                }
            }
            // The adapter and click listener are set up once; later results only swap the data
            // below.
            if (keywordAdapter == null) {
                keywordAdapter = new KeywordAdapter(context, keywordList);
                searchList.setAdapter(keywordAdapter);
                searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1,
                                                    int position, long arg3) {
                                //输入搜索内容 并进行地址解析后跳转到地点
                                address = keywordList.get(position).getKetword();
                                searchKeyword.setText(keywordList.get(position).getKetword());
                                searchList.setVisibility(View.GONE);
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(searchKeyword.getWindowToken(), 0);
                                if (actionText.getText().toString().equals("完成")) {
                                    backLayout.setVisibility(View.VISIBLE);
                                    topicLayout.setVisibility(View.VISIBLE);
                                    demoInfo.setText(province + "," + city + "," + address);
                                }
                                initMapSearch("search");
                                setSearchVisibility(View.VISIBLE, false);
                            }
                        }
                );
            }
            keywordAdapter.setKeywords(keywordList);
            keywordAdapter.notifyDataSetChanged();
        }
    }

    //初始化地址解析与定位
    private void initMapSearch(String type) {
        // Each call makes a new PoiSearch and GeoCoder and clears the fallback flag, so a new
        // search can fall back to the city again.
        try {
            detailPoiSearch = PoiSearch.newInstance();
            detailPoiSearch.setOnGetPoiSearchResultListener(poiLocateListener);
            //创建地址解析的实例
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
            cityGeocodeTried = false;
            // Search mode always geocodes the picked address, even when coordinates are already
            // known.
            if (type.equals("search")) {
                // 地址解析 封装存活的对象
                geoCoder.geocode(new GeoCodeOption()
                        .city(city)
                        .address(province + city + address));
                baiduMap.setOnMapStatusChangeListener(mapStatusListener);
            } else {
                //已有经纬度时直接移动地图,否则进行地址解析
                if (latitude != null) {
                    moveToLocation(latitude, longitude);
                } else {
                    //地址解析 封装存活的对象
                    geoCoder.geocode(new GeoCodeOption().city(city).address(province + city + address));
                }
                // Registered in both branches, so map drags keep updating the current coordinates.
                baiduMap.setOnMapStatusChangeListener(mapStatusListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    //--------------------------------------UI更新监听---------------------------------------------------------------------//
    //poi搜索,搜索框逻辑
    OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            //获取POI检索结果
            if (poiResult != null && poiResult.getAllPoi() != null) {
                // Captured for the click listener; keywordList below is built one name per POI in
                // the same order, so a list position indexes both.
                final List<PoiInfo> allAddr = poiResult.getAllPoi();
                keywordList = new ArrayList<>();
                for (PoiInfo info : allAddr) {
                    KetwordBean ketword = new KetwordBean();
                    ketword.setKetword(info.name);
                    keywordList.add(ketword);
                }
                //更新adapter

                keywordAdapter = new KeywordAdapter(context, keywordList);
                searchList.setAdapter(keywordAdapter);
                searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1,
                                                    int position, long arg3) {
                                //输入搜索内容 并跳转到所选地点
                                address = keywordList.get(position).getKetword();
                                searchKeyword.setText(keywordList.get(position).getKetword());
                                searchList.setVisibility(View.GONE);
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(searchKeyword.getWindowToken(), 0);
                                if (actionText.getText().toString().equals("完成")) {
                                    backLayout.setVisibility(View.VISIBLE);
                                    topicLayout.setVisibility(View.VISIBLE);
                                    demoInfo.setText(province + "," + city + "," + address);
                                }
                                PoiInfo poiInfo = allAddr.get(position);
                                // Moves to the picked POI's own coordinates instead of geocoding
                                // its name.
                                moveToLocation(poiInfo.location.latitude, poiInfo.location.longitude);
                                setSearchVisibility(View.VISIBLE, false);
                            }
                        }
                );
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        }
    };



    //地址解析监听
    OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            // On a null or failed result, the first failure triggers the city-level
            // geocodeAddress; a second failure leaves the coordinates unchanged.
            if (geoCodeResult == null
                    || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                //详细地址解析不到，执行市内地址解析
                if (!cityGeocodeTried) {
                    cityGeocodeTried = true;
                    geocodeAddress();
                }
                return;
            }
            // A successful geocode becomes the current position before the map animates there.
            latitude = geoCodeResult.getLocation().latitude;
            longitude = geoCodeResult.getLocation().longitude;
            //将地图移到到地址解析位置
            moveMapTo(geoCodeResult.getLocation());

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            if (reverseGeoCodeResult == null
                    || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
        }
    };

    //POI检索定位监听
    OnGetPoiSearchResultListener poiLocateListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {

            // A null or failed result shows a toast asking the user to place the point by hand.
            if (poiResult == null
                    || poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
                ToastUtils.showToast(context, "定位不到,请手动定位");
                return;
            }

            List<PoiInfo> allAddr = poiResult.getAllPoi();
            if (allAddr != null) {
                // Only the first POI is used; its coordinates become the current position.
                LatLng mLoc = allAddr.get(0).location;    //取第一个结果的经纬度
                latitude = mLoc.latitude;
                longitude = mLoc.longitude;
                moveMapTo(mLoc);
            } else {
                ToastUtils.showToast(context, "定位不到,请手动定位");
            }

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
            } else {
            }
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        }
    };

    //云检索监听
    CloudListener cloudListener = new CloudListener() {

        public void onGetSearchResult(CloudSearchResult result, int error) {
            List<CloudPoiInfo> poiList = result.poiList;
            for (int i = 0; i < poiList.size(); i++) {
                CloudPoiInfo poi = poiList.get(i);

            }
        }

        public void onGetDetailSearchResult(DetailSearchResult result, int error) {

        }

        @Override
        public void onGetCloudRgcResult(CloudRgcResult result, int error) {
            // A zero error code means success; the coordinates from the reverse geocode result
            // overwrite the current position.
            if (error == 0) {
                LatLng latLng = result.location;
                latitude = latLng.latitude;
                longitude = latLng.longitude;
            }
        }
    };

    //地图状态改变监听(拖动地址改变状态后)
    BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // The map center after a drag becomes the current position, which is what the action
            // button later saves or submits.
            latitude = mapStatus.target.latitude;
            longitude = mapStatus.target.longitude;
            CloudRgcInfo cloudInfo = new CloudRgcInfo();
            cloudInfo.geoTableId = 169620;
            // Sent as "latitude,longitude", for example "30.5,114.3"; the result goes to
            // cloudListener.
            cloudInfo.location = latitude + "," + longitude;
            CloudManager.getInstance().rgcSearch(cloudInfo);
        }
    };


    /**
     * Created with the activity on the main thread, so the delayed success runnable in
     * submitLocation runs there.
     */
    private Handler handler = new Handler();

    private void hideSearchKeyboard() {
        // Hides the keyboard for the search field's window without clearing its text.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchKeyword.getWindowToken(), 0);
    }

    private void moveToLocation(Double latitude, Double longitude) {
        // The parameters shadow the fields, so this. is needed to update the shared position
        // before the map moves.
        this.latitude = latitude;
        this.longitude = longitude;
        LatLng ll = new LatLng(latitude, longitude);
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(ll).zoom(18).build());

        // Jumps at once to zoom 18, where moveMapTo animates.
        baiduMap.setMapStatus(statusUpdate);    //移动地图到指定位置
    }
}

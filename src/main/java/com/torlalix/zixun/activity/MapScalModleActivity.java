/*
 * Shows a list of tree listings beside a Baidu map, where each listing that has coordinates gets a
 * price-label marker, and keeps the list and map in step. The first items arrive through the
 * launching intent together with optional filter and search JSON. Sorting, filtering and clearing
 * filters empty the list and fetch page 1 again from the tree endpoint. markerIndexMap ties each
 * marker to its list position, so markers are cleared before the list is emptied and rebuilt after
 * new items are appended. A marker tap scrolls the list; when the list comes to rest, its top item
 * is highlighted and centred on the map, and pressing back returns the current filter and search
 * JSON to the caller.
 */
package com.torlalix.zixun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.MiaoMuAdapter;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MapScalModleActivity extends BaseActivity {

    @ViewInject(R.id.activity_mapsacle_map)
    private TextureMapView mapView;

    @ViewInject(R.id.activity_mapscale_lv)
    private ListView mapListView;

    @ViewInject(R.id.activity_mapsacle_research_view)
    private LinearLayout researchLayout;

    @ViewInject(R.id.activity_mapsacle_sort)
    private LinearLayout sortLayout;

    @ViewInject(R.id.research_view)
    private TextView researchView;
    @ViewInject(R.id.research_view_text)
    private TextView researchText;

    @ViewInject(R.id.bottom_type_local)
    private ImageView bottomTypeLocalIcon;
    @ViewInject(R.id.bottom_type_map)
    private TextView bottomTypeMapText;

    private ArrayList<MiaoMu> miaoMuList;
    /**
     * Maps each marker on the map to the index of its item in miaoMuList; it is emptied and
     * refilled whenever the list is reloaded.
     */
    private HashMap<Marker, Integer> markerIndexMap = new HashMap<>();
    /**
     * A marker tap sets this to false, so the next idle scroll only snaps the list instead of
     * selecting an item; it is then set back to true.
     */
    private boolean scrollSyncEnabled = true;
    private int selectedIndex = 0;
    /**
     * List positions whose markers have been tapped; each one is redrawn with the gray price
     * background whenever a list item is selected.
     */
    private ArrayList<Integer> clickedPositions = new ArrayList<>();
    BaiduMap baiduMap;

    /**
     * Filter conditions sent as the where parameter; an empty object adds nothing to the request
     * URL.
     */
    private JSONObject whereJson = new JSONObject();
    /**
     * Holds the searchkey and sort values that buildRequestUrl reads.
     */
    private JSONObject searchJson = new JSONObject();
    /**
     * currentPage is reset to 1 on every refresh, and pageCount is overwritten from page_count in
     * each response.
     */
    private int currentPage = 1, pageSize = 15, pageCount = 1;
    private MiaoMuAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapsacle);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        initViews();
    }

    private void initViews() {
        bottomTypeMapText.setTextColor(UIUtils.getColor(context, R.color.shallow_green));
        bottomTypeLocalIcon.setImageResource(R.drawable.greenmap);

        // The first items come from the intent; this same list object is later emptied and
        // refilled in place by refreshList and parseResults.
        miaoMuList = (ArrayList<MiaoMu>) getIntent().getSerializableExtra("miaos");

        Bundle bundle = getIntent().getExtras();
        // When no whereJson extra is passed, the sort bar is hidden and both JSON objects stay
        // empty.
        String where = bundle.getString("whereJson", null);
        if (where != null) {
            whereJson = JsonUtil.parseObject(where);
            searchJson = JsonUtil.parseObject(bundle.getString("searchJson"));
        } else {
            sortLayout.setVisibility(View.GONE);
        }
        baiduMap = mapView.getMap();
        // Marker taps go to markerClickListener, which maps the tapped marker back to its list
        // position.
        baiduMap.setOnMarkerClickListener(markerClickListener);
        setupList(miaoMuList);

        // Hides the map's second child when it is an image or zoom control, along with turning off
        // the built-in scale and zoom controls below.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
    }

    // 指定Marker的点击事件监听器
    BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            scrollSyncEnabled = false;
            // Unboxes the stored position; every marker added through addPriceMarker has an entry
            // here.
            int index = markerIndexMap.get(marker);
            clickedPositions.add(index);
            // Moves to the following item only when it comes before the last one; with 5 items,
            // index 2 becomes 3, while index 3 stays 3.
            if (index + 1 < miaoMuList.size() - 1) {
                index = index + 1;
            }
            selectedIndex = index;
            // Because scrollSyncEnabled is now false, the idle event that ends this scroll snaps
            // the list without calling onPositionSelected.
            mapListView.smoothScrollToPosition(index);
            ToastUtils.showToast(context, "点击了 =" + index);
            return false;
        }
    };

    @Event(value = {R.id.mapscale_delete, R.id.bottom_type_sort_scal, R.id.bottom_type_select_scal,
            R.id.research_view})
    private void OnClick(View view) {

        Bundle bundle = null;
        switch (view.getId()) {

            case R.id.mapscale_delete:
                this.finish();
                break;

            case R.id.bottom_type_sort_scal:
                bundle = new Bundle();
                // Request codes 801 and 802 are matched in onActivityResult to tell a sort result
                // from a filter result.
                Navigator.startActivityForResultWithExtras(this, SortActivity.class, 801, bundle);
                break;

            case R.id.bottom_type_select_scal:
                bundle = new Bundle();
                // Passes the current filter so the filter screen can start from it.
                bundle.putString("where", whereJson.toString());
                Navigator.startActivityForResultWithExtras(this, FilterActivity.class, 802, bundle);
                break;

            case R.id.research_view:
                // Drops all filters but keeps the search key and sort in searchJson, then reloads
                // from page 1 and hides the empty-result panel.
                whereJson = new JSONObject();
                refreshList();
                researchLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle bundle;
        // A cancelled child screen leaves the list and filters untouched.
        if (resultCode == RESULT_OK) {
            bundle = data.getExtras();
            switch (requestCode) {
                case 801:
                    String sort = bundle.getString("sort");
                    // Only the sort key is replaced, so an existing searchkey in searchJson is
                    // kept.
                    JsonUtil.putString(searchJson, "sort", sort);
                    refreshList();
                    break;
                case 802:
                    // A filter result replaces the whole where object rather than merging into it.
                    whereJson = JsonUtil.parseObject(bundle.getString("where"));
                    refreshList();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns the current filter and search state to the calling screen so it can reuse them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Bundle bundle = new Bundle();
            bundle.putString("whereJson", whereJson.toString());
            bundle.putString("searchJson", searchJson.toString());
            Navigator.finishWithResult(this, bundle);
        }
        return false;
    }

    /**
     * Markers are cleared before the list is emptied because their stored indexes refer to the old
     * contents.
     */
    public void refreshList() {
        clearMarkers();
        clickedPositions.clear();
        // Empties the list in place rather than assigning a new one, since the adapter was built
        // from this same list object.
        miaoMuList.removeAll(miaoMuList);
        adapter.notifyDataSetChanged();
        currentPage = 1;
        loadData();
    }

    public void loadData() {
        // One loading dialog is created per request and dismissed on both success and error.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // Paging is sent in the URL, so the parameter map stays empty; a first load with no search
        // or filter requests the tree URL followed by "?&page=1&limit=15".
        HttpHelper.get(buildRequestUrl() + "&page=" + currentPage + "&limit=" + pageSize, maps, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                JSONObject json = JsonUtil.parseObject(result);
                // Items are parsed only when checkError accepts the response; the dialog is
                // dismissed either way.
                if (checkError(json)) {
                    parseResults(json);
                }
                loadingDialog.dismissLoading();
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismissLoading();
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void parseResults(JSONObject json) {
        JSONObject data = JsonUtil.getObject(json, "results");
        JSONArray miaoMus = JsonUtil.getArray(data, "data");
        // page_count feeds the empty-state check below.
        pageCount = JsonUtil.getInt(data, "page_count");

        for (int i = 0; i < miaoMus.length(); i++) {
            MiaoMu miaoMu = new MiaoMu(JsonUtil.getObjectAt(miaoMus, i));
            miaoMuList.add(miaoMu);
        }

        // The empty-result panel with the clear-filters action shows only when this page has no
        // items and page_count is 0.
        if (miaoMus.length() == 0 && pageCount == 0) {
            researchLayout.setVisibility(View.VISIBLE);
            researchText.setText("我们没有找到任何苗木，请尝试\n清除筛选条件");
            researchView.setText("清除筛选条件");
        } else {
            researchLayout.setVisibility(View.GONE);
        }
        // Markers are added for every item in the list, which refreshList emptied and cleared
        // beforehand.
        addMarkers();
        adapter.notifyDataSetChanged();
    }

    public String buildRequestUrl() {
        String requestUrl = ApiUrls.getTreeUrl();
        String searchtitle = JsonUtil.getString(searchJson, "searchkey");
        String sort = JsonUtil.getString(searchJson, "sort");

        // An empty search key adds a bare "?" so later parameters can start with "&"; a single
        // space sends searchkey with no value, and any other key is URL-encoded.
        if (!searchtitle.equals("")) {
            if (!searchtitle.equals(" ")) {
                searchtitle = UIUtils.encodeUrl(searchtitle);
                requestUrl += "?searchkey=" + searchtitle;
            } else
                requestUrl += "?searchkey=";
        } else {
            requestUrl += "?";
        }

        if (!sort.equals("")) {
            requestUrl += "&sort=" + sort;
        }

        // "{}" has length 2, so only a where object with at least one key is appended.
        if (whereJson.toString().length() > 2) {
            // Works on a copy, so only the request gets the URL-encoded mu_type, while whereJson
            // keeps the raw text that is passed to the filter screen and back to the caller.
            JSONObject json = JsonUtil.parseObject(whereJson.toString());
            String type = JsonUtil.getString(whereJson, "mu_type");
            if (!type.equals(""))
                JsonUtil.putString(json, "mu_type", UIUtils.encodeUrl(type));
            requestUrl += "&where=" + json.toString();
        }
        return requestUrl;
    }

    /**
     * Removes every marker from the map, then drops all index mappings.
     */
    private void clearMarkers() {
        Set<Marker> keys = markerIndexMap.keySet();
        Iterator<Marker> iter = keys.iterator();
        while (iter.hasNext()) {
            Marker mark = iter.next();
            mark.remove();
        }
        markerIndexMap.clear();
    }

    public void setupList(ArrayList<MiaoMu> miaoMuList) {
        adapter = new MiaoMuAdapter(miaoMuList, context, 0);
        mapListView.setAdapter(adapter);
        // Markers for the initial items are placed right after the adapter is attached, and item 0
        // is highlighted.
        addMarkers();

        mapListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // listView 停止滑动
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // After a normal scroll, the list is snapped so the top of its first
                        // visible item lines up with the top of the list.
                        if (scrollSyncEnabled) {
                            scrollSyncEnabled = true;

                            if (mapListView.getChildAt(0) != null) {
                                int y = mapListView.getChildAt(0).getTop();
                                // Scrolls by the first child's top offset; for a top of -40 px
                                // this is smoothScrollBy(-40, 0).
                                mapListView.smoothScrollBy(y, 0);// 滑动动画使选择中区于正中

                                // An item is selected only on an idle event where the first child
                                // is already flush (top 0), so selection follows the snap rather
                                // than the raw stopping position.
                                if (y == 0) {
                                    int firstListItem = mapListView.getFirstVisiblePosition();
                                    onPositionSelected(firstListItem);
                                }
                            }
                        } else {
                            // After a marker tap the list is only snapped, and syncing is turned
                            // back on for later scrolls.
                            scrollSyncEnabled = true;
                            if (mapListView.getChildAt(0) != null) {
                                int y = mapListView.getChildAt(0).getTop();
                                mapListView.smoothScrollBy(y, 0);// 滑动动画使选择中区于正中
                            }
                        }
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

    }

    @Override
    protected void onPause() {
        // Each lifecycle callback is forwarded to the TextureMapView so the map pauses, resumes
        // and releases along with the activity.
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

    private void onPositionSelected(int firstListItem) {
        // Every tapped marker is grayed out first; then the marker for the selected item gets the
        // priceorigin background.
        for (int i = 0; i < clickedPositions.size(); i++) {
            grayOutMarker(clickedPositions.get(i));
        }
        Set<Marker> keys = markerIndexMap.keySet();
        Iterator<Marker> iter = keys.iterator();
        while (iter.hasNext()) {
            Marker mark = iter.next();
            // Compares the stored Integer by unboxing it, so the match is by value.
            if (markerIndexMap.get(mark) == firstListItem) {
                MiaoMu miaoMu = miaoMuList.get(firstListItem);
                TextView textView = new TextView(context);
                textView.setText(OtherUtils.handPrice(miaoMu.price, miaoMu.plan));
                textView.setBackgroundResource(R.drawable.priceorigin);
                textView.setGravity(Gravity.CENTER);
                mark.setIcon(BitmapDescriptorFactory.fromView(textView));

                // Centres the map on the selected item and marks that item as selected in the list
                // adapter.
                LatLng coordinate = new LatLng(miaoMu.lat, miaoMu.lgn);
                moveMapTo(coordinate);

                adapter.setSelectedPosition(firstListItem);
                adapter.notifyDataSetChanged();

            } else if (clickedPositions.contains(markerIndexMap.get(mark))) {

            } else {
                TextView textView = new TextView(context);
                int markerIndex = markerIndexMap.get(mark);
            }

        }

    }

    /**
     * Scans every marker to find the one for this index; when no marker has that index, nothing
     * changes.
     */
    private void grayOutMarker(int index) {
        Set<Marker> keys = markerIndexMap.keySet();
        Iterator<Marker> iter = keys.iterator();
        while (iter.hasNext()) {
            Marker mark = iter.next();
            if (markerIndexMap.get(mark) == index) {
                MiaoMu miaoMu = miaoMuList.get(index);

                TextView textView = new TextView(context);
                textView.setText(OtherUtils.handPrice(miaoMu.price, miaoMu.plan));
                textView.setBackgroundResource(R.drawable.pricegray);
                textView.setGravity(Gravity.CENTER);

                mark.setIcon(BitmapDescriptorFactory.fromView(textView));
            }
        }
    }

    /**
     * Uses the same lookup as grayOutMarker but with the priceorigin background; it is called with
     * 0 after markers are added.
     */
    public void highlightMarker(int pos) {
        Set<Marker> keys = markerIndexMap.keySet();
        Iterator<Marker> iter = keys.iterator();
        while (iter.hasNext()) {
            Marker mark = iter.next();
            if (markerIndexMap.get(mark) == pos) {
                MiaoMu miaoMu = miaoMuList.get(pos);

                TextView textView = new TextView(context);
                textView.setText(OtherUtils.handPrice(miaoMu.price, miaoMu.plan));
                textView.setBackgroundResource(R.drawable.priceorigin);
                textView.setGravity(Gravity.CENTER);

                mark.setIcon(BitmapDescriptorFactory.fromView(textView));

            }
        }
    }

    /**
     * Renders the price text onto a view, converts it to a bitmap icon and records the new
     * marker's list position in markerIndexMap.
     */
    public void addPriceMarker(LatLng ll, String title, int pos) {
        TextView textView = new TextView(context);
        textView.setText(title);
        // 设置背景图片,
        textView.setBackgroundResource(R.drawable.pricegreen);
        textView.setGravity(Gravity.CENTER);
        // 将View转换为BitmapDescriptor
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(textView);

        MarkerOptions options = new MarkerOptions().position(ll) // 设置marker的位置
                .zIndex(9) // 设置marker所在层级
                .icon(bitmap) // 设置marker图标
                .draggable(true); // 设置手势拖拽

        // 在地图上添加Marker，并显示
        Marker marker = (Marker) baiduMap.addOverlay(options);
        markerIndexMap.put(marker, pos);
    }

    private void addMarkers() {
        for (int i = 0; i < miaoMuList.size(); i++) {
            MiaoMu miaoMu = miaoMuList.get(i);
            Double lat = miaoMuList.get(i).lat;
            Double lng = miaoMuList.get(i).lgn;

            // A latitude or longitude of -1 means no location, so that item gets no marker and its
            // index has no entry in markerIndexMap.
            if ((lat != -1) && (lng != -1)) {
                LatLng ll = new LatLng(lat, lng);
                String priceText = OtherUtils.handPrice(miaoMu.price, miaoMu.plan);
                addPriceMarker(ll, priceText, i);
                // The map moves to item 0 only when that item has coordinates.
                if (i == 0) {
                    moveMapTo(ll);
                }
            }
        }
        // With an empty list, or no marker for item 0, the lookup finds nothing and no marker
        // changes.
        highlightMarker(0);
    }

    private void moveMapTo(LatLng ll) {
        MapStatus.Builder builder = new MapStatus.Builder();
        // Every move uses the fixed zoom level 6.
        builder.target(ll).zoom(6.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

}

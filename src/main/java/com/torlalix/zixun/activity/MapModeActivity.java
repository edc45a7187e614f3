/*
 * Lists the user's tree records (MiaoMu) in a RecyclerView under a map whose gestures are all
 * disabled, with a three-tab bottom bar. onCreate injects views and calls initView, which hides
 * the map controls, builds the adapter over miaoMuList and calls loadData. loadData sends one GET
 * request with the user's parameters plus page and limit; on a response that passes checkError,
 * handleResult appends the parsed records to miaoMuList and notifies the adapter. Tab clicks clear
 * every tab's selected state and then select the clicked pair; the map's lifecycle is forwarded
 * from the activity's.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.LLMiaoAdapter;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.view.RecycleviewLayoutManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @des 妙木地图模式
 */
@Deprecated
@ContentView(R.layout.activity_mapmode)
public class MapModeActivity extends BaseActivity {

    @ViewInject(R.id.map_mode_map)
    TextureMapView mapView;

    @ViewInject(R.id.map_mode_recycleview)
    private RecyclerView recyclerView;

    @ViewInject(R.id.bottom_type_map)
    private TextView mapText;
    @ViewInject(R.id.bottom_type_local)
    private ImageView localImage;
    @ViewInject(R.id.bottom_type_sorttext)
    private TextView sortText;
    @ViewInject(R.id.bottom_type_sort)
    private ImageView sortImage;
    @ViewInject(R.id.bottom_type_selecttext)
    private TextView selectText;
    @ViewInject(R.id.bottom_type_selected)
    private ImageView selectedImage;

    private LLMiaoAdapter adapter;

    BaiduMap baiduMap;

    /**
     * Declared for map points; nothing in this class reads or writes it.
     */
    private ArrayList<LatLng> points = new ArrayList<>();

    /**
     * Paging state sent with each request: page starts at 1 and limit asks for 15 records;
     * pageCount is overwritten from the reply.
     */
    private int page = 1;
    private int limit = 15;
    private int pageCount = 1;

    /**
     * Backing list handed to the adapter in initView; handleResult appends to it.
     */
    private ArrayList<MiaoMu> miaoMuList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapmode);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        baiduMap = mapView.getMap();
        // Turns off every map gesture, so the map stays static behind the list.
        baiduMap.getUiSettings().setAllGesturesEnabled(false);
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);

        recyclerView.setLayoutManager(new RecycleviewLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new LLMiaoAdapter(context, R.layout.layout_adapter_ll_miao, miaoMuList);
        recyclerView.setAdapter(adapter);

        loadData();

    }

    private void loadData() {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        // Base request parameters come from User.getMap; page and limit are added as strings, e.g.
        // "1" and "15".
        Map map = User.getMap(context);
        map.put("page", page + "");
        map.put("limit", limit + "");
        HttpHelper.get(ApiUrls.getUserTreeUrl(), map, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                parseResponse(result);
            }

            // The loading dialog is dismissed whether or not checkError passes, and the superclass
            // success handling runs afterwards in both cases.
            public void parseResponse(String response) {
                JSONObject jsonObject = JsonUtil.parseObject(response);
                if (checkError(jsonObject)) {
                    handleResult(jsonObject);
                }
                loadingDialog.dismissLoading();
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                loadingDialog.dismissLoading();
                super.onError(throwable, b);
            }
        });
    }

    /**
     * Reads results.page_count and results.data; an empty data array adds nothing and only
     * triggers the adapter refresh.
     */
    private void handleResult(JSONObject jsonObject) {
        JSONObject resultsData = JsonUtil.getObject(jsonObject, "results");
        pageCount = JsonUtil.getInt(resultsData, "page_count");
        JSONArray jsonArray = JsonUtil.getArray(resultsData, "data");
        for (int i = 0; i < jsonArray.length(); i++) {
            MiaoMu miaoMu = new MiaoMu(JsonUtil.getObjectAt(jsonArray, i));
            // Records are appended, not replaced, so a later call would extend the list rather
            // than reset it.
            miaoMuList.add(miaoMu);
        }
        filterValidPoints();
        adapter.notifyDataSetChanged();
    }

    private void filterValidPoints() {
        for (MiaoMu miaoMu : miaoMuList) {
            if (miaoMu.lat != 0 && miaoMu.lgn != 0) {

            }
        }
    }

    /**
     * All three tabs share this handler; resetSelection runs first so exactly one text/image pair
     * ends up selected. Example: after the map tab, clicking sort clears the map pair and selects
     * the sort pair.
     */
    @Event(value = {R.id.bottom_type_map_scal, R.id.bottom_type_sort_scal, R.id.bottom_type_select_scal})
    private void OnClick(View view) {
        resetSelection();
        switch (view.getId()) {
            case R.id.bottom_type_map_scal:
                mapText.setSelected(true);
                localImage.setSelected(true);
                break;
            case R.id.bottom_type_sort_scal:
                sortImage.setSelected(true);
                sortText.setSelected(true);
                break;
            case R.id.bottom_type_select_scal:
                selectedImage.setSelected(true);
                selectText.setSelected(true);
                break;
        }
    }

    /**
     * Clears the selected state of all six tab views, text and image alike.
     */
    private void resetSelection() {
        localImage.setSelected(false);
        mapText.setSelected(false);
        sortImage.setSelected(false);
        sortText.setSelected(false);
        selectedImage.setSelected(false);
        selectText.setSelected(false);
    }


    @Override
    protected void onPause() {
        mapView.onPause();//在activity执行onPause时执行mapView. onPause ()，实现地图生命周期管理
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();//在activity执行onResume时执行mapView. onResume ()，实现地图生命周期管理
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();//在activity执行onDestroy时执行mapView. onDestroy ()，实现地图生命周期管理
        super.onDestroy();
    }
}

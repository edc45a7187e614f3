/*
 * Lets the user pick a destination on a Baidu map and returns it to the caller as latitude,
 * longitude, street address, province and city. Picking a province and city in ProviceActivity
 * (request 300) starts a city POI search. Typing a street address geocodes province + city + text,
 * and falls back to that POI search when geocoding fails. Either success drops a marker and
 * centres the map on it. Panning the map replaces the stored position with the map centre and
 * starts a cloud reverse geocode; when that succeeds, the marker is removed and the centre pin
 * shows. The confirm button checks every field before finishing with the result bundle.
 */
package com.torlalix.zixun.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.cloud.CloudRgcInfo;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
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
import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.ReleaseView;

import java.util.List;

import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_end_location) public class LocationActivity extends BaseActivity {
  PoiSearch       poiSearch;
  GeoCoder        geoCoder;
  SDKReceiver     receiver;
  BaiduMap        baiduMap;
  /**
   * Boxed so that null means "no position yet", which the confirm check rejects. The POI, geocode,
   * map-pan and cloud callbacks all write these two fields, and the last writer wins.
   */
  Double          latitude, longitude;
  @ViewInject(R.id.end_loaction_mapview) private MapView mapView;
  @ViewInject(R.id.main_head_item) private               TextView headTitle;
  @ViewInject(R.id.main_head_next) private               TextView headNext;
  @ViewInject(R.id.end_loaction_provice) private         ReleaseView proviceView;
  @ViewInject(R.id.end_loaction_detail) private          ReleaseView detailView;
  @ViewInject(R.id.end_loaction_local) private           ImageView locationIcon;
  /**
   * Stays null until the province picker returns; the address watcher does not geocode while it is
   * null.
   */
  private String provice;
  /**
   * Holds a default until the picker returns a city, which replaces it.
   */
  private String city = "北京";
  /**
   * Holds the single destination marker; showLocation removes the old one before adding a new one.
   */
  private Marker marker;
  OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
    @Override public void onGetPoiResult(PoiResult result) {
      if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
        List<PoiInfo> allPoi = result.getAllPoi();
        if (allPoi != null) {
          // The first hit's location stands for the searched city; the map centres there.
          LatLng location = allPoi.get(0).location;
          latitude = location.latitude;
          longitude = location.longitude;
          showLocation(location);
        } else {
          ToastUtils.showToast(context, "定位不到,请手动定位");
        }
      } else {
        ToastUtils.showToast(context, "定位不到,请手动定位");
      }
    }

    @Override public void onGetPoiDetailResult(PoiDetailResult result) {
      if (result.error != SearchResult.ERRORNO.NO_ERROR) {
      }
    }

    @Override public void onGetPoiIndoorResult(PoiIndoorResult result) {
    }
  };
  CloudListener cloudListener = new CloudListener() {
    @Override public void onGetSearchResult(CloudSearchResult result, int error) {
      List<CloudPoiInfo> poiList = result.poiList;

      for (int i = 0; i < poiList.size(); i++) {
        CloudPoiInfo info = poiList.get(i);
      }
    }

    // 云检索的详情页回调函数
    @Override public void onGetDetailSearchResult(DetailSearchResult result, int error) {
    }

    @Override public void onGetCloudRgcResult(CloudRgcResult result, int error) {
      // An error code of 0 means the reverse geocode succeeded. The map-centre position is kept,
      // and the centre pin replaces the marker as the shown point.
      if (error == 0) {
        LatLng location = result.location;
        latitude = location.latitude;
        longitude = location.longitude;
        locationIcon.setVisibility(View.VISIBLE);
        removeMarker();
      }
    }
  };
  OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
    @Override public void onGetGeoCodeResult(GeoCodeResult result) {
      if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
        // Falls back to a city POI search, so a position is still found when the typed address
        // cannot be geocoded.
        searchPoi();
      } else {
        latitude = result.getLocation().latitude;
        longitude = result.getLocation().longitude;
        showLocation(result.getLocation());
      }
    }

    @Override public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

      if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
      }
    }
  };
  BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
    @Override public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override public void onMapStatusChangeFinish(MapStatus mapStatus) {

      // The camera target after the user pans or zooms becomes the chosen position, replacing any
      // marker position.
      latitude = mapStatus.target.latitude;
      longitude = mapStatus.target.longitude;
      //获取地址
      CloudRgcInfo info = new CloudRgcInfo();
      info.geoTableId = 169620;
      // Sends the location as "lat,lng" in that order, for example "39.9,116.4".
      info.location = latitude + "," + longitude;
      CloudManager.getInstance().rgcSearch(info);
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_end_location);
    ActivityStack.getInstance().pushActivity(this);
    // Binds the @ViewInject fields and @Event handler; it must run before initViews and initMap,
    // which use those views.
    x.view().inject(this);
    initViews();
    initMap();
  }

  private void initMap() {
    IntentFilter filter = new IntentFilter();
    // Both actions reach SDKReceiver, but only "network error" shows a message.
    filter.addAction("permission check error");
    filter.addAction("network error");
    receiver = new SDKReceiver();
    registerReceiver(receiver, filter);

    baiduMap = mapView.getMap();
    // 初始化检索模块
    CloudManager.getInstance().init(cloudListener);
    // Hides the map view's second child only when it is an ImageView or ZoomControls; any other
    // kind of child stays visible.
    View child = mapView.getChildAt(1);
    if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
      child.setVisibility(View.INVISIBLE);
    }

    // 不显示地图上比例尺
    mapView.showScaleControl(false);
    // 不显示地图上缩放控件（按钮控件）
    mapView.showZoomControls(false);
    // 初始化搜索模块，注册事件监听
    poiSearch = PoiSearch.newInstance();
    // Listeners are attached before any search can run, so every result reaches poiListener or
    // geoCoderListener.
    poiSearch.setOnGetPoiSearchResultListener(poiListener);
    geoCoder = GeoCoder.newInstance();
    geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
    //地图状改变事件
    baiduMap.setOnMapStatusChangeListener(mapStatusListener);
  }

  private void initViews() {
    headTitle.setText("目的地定位");
    headNext.setText("确定");
    headNext.setTextColor(UIUtils.getColor(context, R.color.shallow_green));
    proviceView.fillContent("省市", false);
    proviceView.setTextSize(14, 14);
    detailView.setTextSize(14, 14);
    proviceView.setLeftTextColor(UIUtils.getColor(context, R.color.text_gray));
    detailView.fillContent("街道详细地址", true);
    detailView.setLeftTextColor(UIUtils.getColor(context, R.color.text_gray));
    proviceView.hideTopLine();
    detailView.getmContent().addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      // Each edit sends a new geocode request, limited to the city, using province + city + typed
      // text; for example, provice "P", city "C" and typed "S" give "PCS".
      @Override public void afterTextChanged(Editable s) {
        if (provice != null) {
          geoCoder.geocode(
              new GeoCodeOption().city(city).address(provice + city + s.toString()));
        }
      }
    });
  }

  /**
   * xUtils routes clicks on these three ids to this method.
   */
  @Event(value = { R.id.main_head_back, R.id.main_head_next, R.id.end_loaction_provice })
  private void OnClick(View view) {
    Bundle bundle = new Bundle();
    switch (view.getId()) {
      case R.id.main_head_back:
        finish();
        break;
      case R.id.end_loaction_provice:
        bundle.putBoolean("isprovice", true);
        Navigator.startActivityForResultWithExtras(context, ProviceActivity.class, 300, bundle);
        break;
      case R.id.main_head_next:
        // The checks run in this order, and the first missing value shows its message and stops;
        // the result is sent only when all of them pass.
        if (provice == null) {
          ToastUtils.showToast(context, "请填写省份");
        } else if (city == null) {
          ToastUtils.showToast(context, "请填写城市");
        } else if (detailView.getContent().equals("")) {
          ToastUtils.showToast(context, "请填写详细地址");
        } else if (latitude == null || longitude == null) {
          ToastUtils.showToast(context, "定位不到,请手动定位");
        } else {
          // These keys ("lat", "lgn", "adress", "provice", "city") are what the caller reads from
          // the result; renaming them breaks the caller.
          bundle.putDouble("lat", latitude);
          bundle.putDouble("lgn", longitude);
          bundle.putString("adress", detailView.getContent());
          bundle.putString("provice", provice);
          bundle.putString("city", city);
          Navigator.finishWithResult(this, bundle);
        }
        break;
    }
  }

  @Override protected void onPause() {
    // Forwards the activity lifecycle to the MapView, as the map SDK requires.
    mapView.onPause();
    super.onPause();
  }

  @Override protected void onResume() {
    mapView.onResume();
    super.onResume();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled picks leave the current values unchanged.
    if (RESULT_OK == resultCode) {
      Bundle bundle = data.getExtras();
      switch (requestCode) {
        case 300:
          // Strips every "·" from the picked city name, so "A·B" becomes "AB", before the name is
          // used in searches.
          city = bundle.getString("citys").replace("·", "");
          provice = bundle.getString("provice");
          proviceView.fillForm(provice + "," + city);
          // Centres the map on the newly picked city.
          searchPoi();
          break;
      }
    }
  }

  @Override protected void onDestroy() {
    // Releases everything created in initMap, including the receiver registered there.
    mapView.onDestroy();
    poiSearch.destroy();
    geoCoder.destroy();
    CloudManager.getInstance().destroy();
    unregisterReceiver(receiver);
    super.onDestroy();
  }

  public void searchPoi() {
    // The fixed keyword only has to return some POI in the city; poiListener uses the first hit's
    // location.
    poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword("美食").pageNum(10));
  }

  public void showLocation(LatLng dlatLng) {
    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.glocation);
    MarkerOptions options;
    options = new MarkerOptions().position(dlatLng).zIndex(9).icon(bitmap).draggable(true);

    if (marker != null) {
      marker.remove();
    }
    // The centre pin is hidden while a marker shows the point; a successful cloud reverse geocode
    // shows it again.
    locationIcon.setVisibility(View.GONE);
    marker = (Marker) baiduMap.addOverlay(options);
    MapStatus.Builder builder = new MapStatus.Builder();
    // Centres the camera on the point at street-level zoom 18.
    builder.target(dlatLng).zoom(18.0f);
    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
  }

  private void removeMarker() {
    if (marker != null) {
      // The field still refers to the removed marker afterwards; showLocation calls remove on it
      // again before adding the next one.
      marker.remove();
    }
  }

  /**
   * 构造广播监听类，监听 SDK key 验证以及网络异常广播
   */
  public class SDKReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
      // The "permission check error" action is received but produces no message.
      if (intent.getAction().equals("network error")) {
        ToastUtils.showToast(context, "网络出现问题");
      }
    }
  }
}

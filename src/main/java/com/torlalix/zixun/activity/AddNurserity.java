/*
 * Lets the user create a new nursery record or edit an existing one through form rows, a
 * province/city picker, a detailed-address screen and a map marker. The "type" extra picks the
 * mode: 0 creates, 1 edits and loads the record by objectId. Sub-screens return their results to
 * onActivityResult under request codes 300, 400 and 8080, which update the cached province, city
 * and coordinates. Saving posts the form and, on success, rewrites the nursery list cached in
 * UserPrefs, posts a TextFlag on EventBus and closes. Deleting sends a DELETE request and drops
 * the matching entry from that cache.
 */
package com.torlalix.zixun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.dialog.DeleteDialog;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.activity.AddressDetailAct;
import com.torlalix.zixun.sunysan.dialog.EditOutDialog;
import com.torlalix.zixun.sunysan.event.TextFlag;
import com.torlalix.zixun.view.MapContainer;
import com.torlalix.zixun.view.ReleaseView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新建苗圃
 */
public class AddNurserity extends BaseActivity implements EditOutDialog.OnEditConfirmListener {
    private EditText introEdit;
    private TextView addText, titleText, deleteText;
    /**
     * Form rows; their text is read back with getContent when saving and validated with
     * isComplete2.
     */
    private ReleaseView contacterView, provinceView, phoneView, miaoPuNameView, addressView;
    private TextureMapView mapView;
    private MapContainer mapContainer;
    private RelativeLayout relLayout, mapHintLayout;
    private BaiduMap baiduMap;
    private Marker marker;
    private ScrollView scrollView;
    //状态缓存
    private String province, city, objectId;
    /**
     * Boxed so that null means no location has been chosen yet; checkFormValid and the map click
     * handler both test for null.
     */
    private Double latitude, longitude;
    /**
     * Index passed in by the caller, -1 when the extra is absent; saveLocalNurseries uses it as an
     * index into the cached list.
     */
    private int position;
    private int editType = 0;//0:新建，1:修改
    /**
     * Each dialog is created just before its request and dismissed in both the success and error
     * callbacks.
     */
    private LoadingDialog saveDialog, deleteDialog;
    private EditOutDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is inflated into a full-screen window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_nurseries);
        ActivityStack.getInstance().pushActivity(this);
        // findViews must run first, because initMap and initData dereference the view fields it
        // assigns.
        findViews();
        initMap();
        initData();
        // Created once per activity; confirming it calls onConfirm, which closes the page.
        if (exitDialog == null) {
            exitDialog = new EditOutDialog(context);
            exitDialog.setConfirmListener(this);
        }
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // getExtras is dereferenced without a null check, so the launching intent must carry
        // extras; a missing "type" reads as 0, which is creation mode.
        editType = bundle.getInt("type");
        position = bundle.getInt("position", -1);
        // baiduMap is assigned here rather than in initMap; showLocation and finishPage depend on
        // it.
        baiduMap = mapView.getMap();

        miaoPuNameView.hideTopLine();
        miaoPuNameView.showLastLine();
        miaoPuNameView.showStart();
        miaoPuNameView.fillContent("苗圃场名称", true);

        contacterView.hideTopLine();
        contacterView.showLastLine();
        contacterView.showStart();
        contacterView.fillContent("联系人", true);

        phoneView.fillContent("联系电话", true);
        phoneView.hideTopLine();
        phoneView.showStart();
        // Restricts the phone row to a numeric keyboard.
        phoneView.getmContent().setInputType(InputType.TYPE_CLASS_NUMBER);

        provinceView.hideTopLine();
        provinceView.showLastLine();
        provinceView.fillContent("省市", false);
        provinceView.showStart();

        addressView.fillContent("苗圃详细地址", false);
        addressView.hideTopLine();
        addressView.showStart();
        addressView.showLastLine();

        // Hidden by default and shown only in edit mode.
        deleteText.setVisibility(View.GONE);
        if (editType == 1) {
            deleteText.setVisibility(View.VISIBLE);
            mapHintLayout.setVisibility(View.GONE);
            titleText.setText("编辑苗圃场");
            addText.setText("保存更改");
            // In edit mode the scroll view fills the space below the title and leaves a 100 dp
            // bottom margin.
            RelativeLayout.LayoutParams scrollLayoutpParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            scrollLayoutpParams.addRule(RelativeLayout.BELOW, R.id.new_nurserity_title);
            scrollLayoutpParams.setMargins(0, 0, 0, DensityUtils.dpToPx(context, 100));
            scrollView.setLayoutParams(scrollLayoutpParams);
            objectId = bundle.getString("objectId", "");
            // Edit mode without an objectId has nothing to load, so the page closes immediately.
            if (objectId.equals("")) {
                finishPage();
            } else {
                loadNursery(objectId);
            }
        }

        mapContainer.setScrollView(scrollView);

        // In creation mode the address is still empty here, so the map stays hidden until the
        // address screen returns a result.
        if (!TextUtils.isEmpty(addressView.getmContent().getText().toString())) {
            mapContainer.setVisibility(View.VISIBLE);
        } else {
            mapContainer.setVisibility(View.GONE);
        }
        // In edit mode the map is forced visible, because loadNursery fills the address
        // asynchronously after this check has already run.
        if (titleText.getText().toString().equals("编辑苗圃场")) {
            mapContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 编辑信息加载
     */
    private void loadNursery(String factoryId) {
        // Base request parameters come from User.getMap; the record id goes into the URL path.
        Map<String, Object> params = User.getMap(context);
        String url = ApiUrls.getGroundUrl() + "/" + factoryId;
        HttpHelper.get(url, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String response) {
                super.onSuccess(response);
                JSONObject baseEntity = JsonUtil.parseObject(response);
                // Fields are filled only when checkError accepts the response.
                if (checkError(baseEntity)) {
                    fillNursery(baseEntity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
            }
        });
    }

    private void fillNursery(JSONObject response) {
        JSONObject results = JsonUtil.getObject(response, "results");
        MiaoPuFactory result = new MiaoPuFactory(results);
        miaoPuNameView.fillText(result.getGg_name());
        contacterView.fillText(result.getGg_contacts());
        phoneView.fillText(result.getGg_contact_number());
        // The row shows "province,city", which saveNursery splits back at the comma, e.g. "A,B"
        // becomes province "A" and city "B".
        provinceView.fillForm(result.getProvince() + "," + result.getCity());
        addressView.fillForm(result.getDetailAdress());
        addressView.fillText(result.getDetailAdress());
        // Moves the marker to the stored coordinates and centres the map on them.
        showLocation(new LatLng(result.getLatitude(), result.getLongitude()));
        introEdit.setText(result.getGg_intro());

        // Caching the loaded values means validation and the map screen treat the location and
        // region as already chosen.
        latitude = result.getLatitude();
        longitude = result.getLongitude();
        province = result.getProvince();
        city = result.getCity();
    }


    private void initMap() {
        // Hides the map view's second child when it is an image or zoom control; the scale and
        // zoom controls are turned off below.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        mapView.showScaleControl(false);
        mapView.showZoomControls(false);

    }

    /**
     * 删除苗圃场
     */
    private void deleteNursery() {
        // The session token travels in the query string, and the request has no parameters.
        String url = ApiUrls.getGroundUrl() + "/" + objectId + "?sessiontoken=" + User.getUser(context).getSessiontoken();
        deleteDialog = new LoadingDialog(context);
        HttpHelper.delete(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String response) {
                super.onSuccess(response);
                deleteDialog.dismissLoading();
                JSONObject object = JsonUtil.parseObject(response);
                if (checkError(object)) {
                    // The cached list is updated before finishing, and RESULT_OK signals the
                    // calling screen that a record was removed.
                    removeCachedNursery();
                    setResult(RESULT_OK);
                    finishPage();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
                deleteDialog.dismissLoading();
            }
        });
    }

    /**
     * Rebuilds the cached list, keeping every entry whose objectId differs from this page's; an
     * empty cache string is written back as an empty array.
     */
    private void removeCachedNursery() {
        String nurseries = UserPrefs.getFactory(context);
        JSONArray newArray = new JSONArray();
        if (!nurseries.equals("")) {
            JSONArray array = JsonUtil.parseArray(nurseries);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = JsonUtil.getObjectAt(array, i);
                MiaoPuFactory factory = new MiaoPuFactory(object);
                if (!factory.getObjectId().equals(objectId)) {
                    JsonUtil.addObject(newArray, JsonUtil.getObjectAt(array, i));
                }
            }
        }
        UserPrefs.setFactory(newArray.toString(), context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; data and its extras are dereferenced without null
        // checks.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case 300:
                    // The picker returns the keys "provice" and "citys"; any middle dot is
                    // stripped from the city, so "X·Y" becomes "XY".
                    province = bundle.getString("provice", "");
                    city = bundle.getString("citys", "").replaceAll("·", "");
                    provinceView.fillForm(province + "," + city);
                    break;
                case 400:
                    mapHintLayout.setVisibility(View.GONE);
                    //接收地图传过来的参数
                    latitude = bundle.getDouble("lat");
                    longitude = bundle.getDouble("lgn");
                    bundle.getString("address");
                    showLocation(new LatLng(latitude, longitude));
                    break;
                case 8080:
                    //详细地址对话框
                    String addressResult = data.getExtras().getString("addressResult");
                    addressView.fillForm(addressResult);
                    addressView.fillText(addressResult);
                    mapContainer.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * 保存苗圃场
     */
    public void saveNursery(String factoryState) {
        saveDialog = new LoadingDialog(context);
        // The factoryState segment is placed into the group URL, and every call from the click
        // listener passes "0".
        String url = ApiUrls.getGroupUrl() + "/" + factoryState + "/ground";
        Map<String, Object> params = User.getMap(context);

        // objectId is set only in edit mode, so a new record is posted without one.
        if (objectId != null) {
            params.put("objectId", objectId);
        }
        params.put("gg_name", miaoPuNameView.getContent());
        params.put("gg_contact_number", phoneView.getContent());
        params.put("gg_contacts", contacterView.getContent());
        params.put("gg_address", addressView.getContent());
        // A value without a comma yields a single element, and the city is then sent as an empty
        // string.
        String[] provinceCity = splitProvinceCity(provinceView.getDetail());
        params.put("gg_province", provinceCity[0]);
        params.put("gg_city", provinceCity.length > 1 ? provinceCity[1] : "");
        params.put("gg_coordinate_lat", latitude);
        params.put("gg_coordinate_lng", longitude);
        params.put("gg_intro", introEdit.getText().toString());

        HttpHelper.post(url, params, new ResultCallback<String>(context) {

            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            // The loading dialog is dismissed after handling, whether or not checkError accepted
            // the response.
            public void handleResponse(String resposne) {
                JSONObject baseEntity = JsonUtil.parseObject(resposne);
                if (checkError(baseEntity)) {
                    onSaveSuccess(baseEntity);
                }
                saveDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                saveDialog.dismissLoading();
                ToastUtils.showNetworkError(context);
            }
        });
    }

    //保存成功  0：新建，1：修改
    private void onSaveSuccess(JSONObject response) {
        // Builds a new list with the returned record first, followed by every previously cached
        // entry.
        JSONObject results = JsonUtil.getObject(response, "results");
        //先取出本地缓存
        JSONArray factoryArray = JsonUtil.parseArray(UserPrefs.getFactory(context));
        JSONArray newFactoryArray = new JSONArray();
        JsonUtil.addObject(newFactoryArray, results);

        for (int i = 0; i < factoryArray.length(); i++) {
            JsonUtil.addObject(newFactoryArray, JsonUtil.getObjectAt(factoryArray, i));
        }

        // Creation writes the combined list straight back to the cache; editing hands it to
        // saveLocalNurseries instead.
        if (editType == 0) {
            //如果是新建才把新的数据缓存
            UserPrefs.setFactory(newFactoryArray.toString(), context);
        } else {
            saveLocalNurseries(newFactoryArray);
        }

        String factoryName = miaoPuNameView.getContent();
        // Broadcasts the saved nursery name with a true flag to any EventBus subscribers before
        // the page closes.
        EventBus.getDefault().post(new TextFlag(factoryName, true));
        finishPage();
    }


    private void saveLocalNurseries(JSONArray array) {
        // Starts an asynchronous fetch whose success callback replaces the cached nursery list
        // with the server's list.
        loadGroundList("0");//刷新苗圃
        String nurserieString = UserPrefs.getFactory(context);
        new MiaoPuFactory();
        if (!nurserieString.equals("")) {
            JSONArray resultArray = JsonUtil.parseArray(nurserieString);
            JsonUtil.setAt(resultArray, position, array);
        }
    }

    @Override
    protected void onPause() {
        // The map view's lifecycle calls are forwarded so that it pauses, resumes and releases
        // together with the activity.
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

    /**
     * Removes the previous marker first, so at most one marker is on the map, then centres on the
     * point at zoom level 15.
     */
    public void showLocation(LatLng latLng) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.glocation);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                .zIndex(9).icon(bitmap).draggable(true);
        if (marker != null) marker.remove();
        marker = (Marker) baiduMap.addOverlay(markerOptions);
        MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(latLng).zoom(15).build());
        baiduMap.setMapStatus(status);

    }

    /**
     * Splits on every comma, e.g. "A,B" gives two elements and "A" gives one.
     */
    private String[] splitProvinceCity(String province) {
        return province.split(",");
    }

    /**
     * 判断所有必填选项是否为空
     */
    private Boolean checkFormValid() {
        Boolean result;
        if (!miaoPuNameView.isComplete2()) {
            result = false;
        } else if (!contacterView.isComplete2()) {
            result = false;
        } else if (!phoneView.isComplete2()) {
            result = false;
        } else if (!provinceView.isComplete2()) {
            result = false;
        } else if (!addressView.isComplete2()) {
            result = false;
        } else if (latitude == null) {
            result = false;
            ToastUtils.showToast(context, "请手动设置苗圃场定位");
        } else if (longitude == null) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.new_nurserity_mapcontainer:
                    // The map screen needs a chosen province and a non-empty address; existing
                    // coordinates are passed along with isMapLatgn set to true.
                    if (province == null || addressView.getContent().equals("")) {
                        ToastUtils.showToast(context, "请选择省市和填写地址");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("gg_province", province);
                        bundle.putString("gg_city", city);
                        bundle.putString("gg_address", addressView.getContent());
                        bundle.putBoolean("showView", false);
                        bundle.putString("miaoType", "新建苗圃场");
                        if (latitude != null) {
                            bundle.putDouble("lat", latitude);
                            bundle.putDouble("lgn", longitude);
                            bundle.putBoolean("isMapLatgn", true);
                        } else {
                            bundle.putBoolean("isMapLatgn", false);
                        }
                        // Request code 400 is handled in onActivityResult, which reads the chosen
                        // coordinates back.
                        Navigator.startActivityForResultWithExtras(context, NurseryManMap.class, 400, bundle);
                    }
                    break;

                case R.id.new_nurserity_provice:
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isprovice", true);
                    // Request code 300 returns the chosen province and city.
                    Navigator.startActivityForResultWithExtras(context, ProviceActivity.class, 300, bundle);
                    break;

                case R.id.new_nurserity_add:
                    // Only creation mode runs checkFormValid before posting.
                    if (editType == 0) {
                        if (checkFormValid()) {
                            saveNursery("0");
                        }
                    } else {
                        saveNursery("0");
                    }
                    break;

                case R.id.delete_nurserity:
                    DeleteDialog dialog = new DeleteDialog(context);
                    dialog.setDeleteListener(new DeleteDialog.DeleteListener() {
                        @Override
                        public void delete(boolean isDelete) {
                            dialog.dismissDialog();
                            deleteNursery();
                        }
                    });
                    break;

                case R.id.normal_title_img:
                    // In edit mode leaving asks for confirmation through exitDialog; in creation
                    // mode the page closes at once.
                    if (titleText.getText().equals("编辑苗圃场")) {
                        exitDialog.show();
                    } else {
                        finishPage();
                    }
                    break;

                //详细地址对话框
                case R.id.new_nurserity_adress:
                    // Request code 8080 returns the edited address under "addressResult".
                    Intent intent = new Intent(context, AddressDetailAct.class);
                    intent.putExtra("addressTEXT", addressView.getContent());
                    startActivityForResult(intent, 8080);
                    break;
            }
        }
    };

    /**
     * Looks up every view, then attaches the single clickListener, which dispatches on view id.
     */
    private void findViews() {
        miaoPuNameView = (ReleaseView) findViewById(R.id.new_nurserity_miaopuname);
        contacterView = (ReleaseView) findViewById(R.id.new_nurserity_contacter);
        phoneView = (ReleaseView) findViewById(R.id.new_nurserity_phone);
        provinceView = (ReleaseView) findViewById(R.id.new_nurserity_provice);
        addressView = (ReleaseView) findViewById(R.id.new_nurserity_adress);
        mapView = (TextureMapView) findViewById(R.id.new_nurserity_mapview);
        mapContainer = (MapContainer) findViewById(R.id.new_nurserity_mapcontainer);
        relLayout = (RelativeLayout) findViewById(R.id.new_nurserity_rel);
        scrollView = (ScrollView) findViewById(R.id.new_nurserity_scrollview);
        introEdit = (EditText) findViewById(R.id.new_nurserity_intro);
        titleText = (TextView) findViewById(R.id.normal_title_text);
        mapHintLayout = (RelativeLayout) findViewById(R.id.new_nurserity_rel);
        deleteText = (TextView) findViewById(R.id.delete_nurserity);
        addText = (TextView) findViewById(R.id.new_nurserity_add);
        ImageView back = (ImageView) findViewById(R.id.normal_title_img);

        mapContainer.setOnClickListener(clickListener);
        provinceView.setOnClickListener(clickListener);
        addText.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);
        deleteText.setOnClickListener(clickListener);
        addressView.setOnClickListener(clickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in both modes and opens the exit confirmation instead of
        // closing directly.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishPage() {
        // Clears the map overlays before the activity finishes.
        baiduMap.clear();
        finish();
    }

    @Override
    public void onConfirm() {
        finishPage();
    }

    /**
     * 获取苗圃场列表并缓存到本地
     */
    private void loadGroundList(String state) {
        User user = User.getUser(context);
        String sessionToken = user.getSessiontoken();
        // Requests page 1 with a limit of 1000, so at most 1000 nurseries are cached.
        String url = ApiUrls.getGroupUrl() + "/" + state + "/ground?sessiontoken=" + sessionToken + "&page=1&limit=1000";
        HttpHelper.get(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String response) {
                JSONObject baseEntity = JsonUtil.parseObject(response);
                if (checkError(baseEntity)) {
                    JSONObject results = JsonUtil.getObject(baseEntity, "results");
                    JSONArray factoryList = JsonUtil.getArray(results, "data");
                    // Replaces the whole cached list with the server's data array and sets the
                    // sell-login flag.
                    UserPrefs.setFactory(factoryList.toString(), context);
                    UserPrefs.setSellLogin(context, true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
            }
        });
    }
}

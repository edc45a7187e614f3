/*
 * Screen for creating, editing or deleting a nursery record. It collects name, contact, phone,
 * province and city, street address, map coordinates, an intro and two images, then posts them to
 * the server. Child screens send values back in two ways: through onActivityResult request codes
 * (photo, picked image, crop, province and city, map position, address) or through the IntroEvent
 * that GroupIntroActivity posts. The fields province, city, latitude, longitude and the two image
 * files are shared state that saveGroup reads, and fillGroupInfo preloads them from an existing
 * record. A successful save or delete reloads the list through loadGroup, which caches it, posts a
 * TextFlag and closes the screen.
 */
package com.torlalix.zixun.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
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
import com.bumptech.glide.Glide;
import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.dialog.DeleteDialog;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.dialog.EditOutDialog;
import com.torlalix.zixun.sunysan.event.IntroEvent;
import com.torlalix.zixun.sunysan.event.TextFlag;
import com.torlalix.zixun.utils.CropUtil;
import com.torlalix.zixun.view.InputView;
import com.torlalix.zixun.view.takingphone.TakingPhoneView;

import java.io.File;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class GroupActivity extends BaseActivity {

    @ViewInject(R.id.groupContent_addressPreviewLayout)
    private RelativeLayout addressPreviewLayout;

    @ViewInject(R.id.groupContent_takingPhone)
    private TakingPhoneView takingPhoneView;//拍照的dialog

    @ViewInject(R.id.groupContent_editorLayout)
    private LinearLayout editorLayout;

    @ViewInject(R.id.groupContent_nameInput)
    public InputView nameInput;//苗圃名称

    @ViewInject(R.id.title_nextText)
    public TextView nextText;//下一步按钮

    @ViewInject(R.id.groupContent_contactInput)
    public InputView contactInput;//联系人

    @ViewInject(R.id.groupContent_telInput)
    public InputView telInput;//联系电话

    @ViewInject(R.id.groupContent_cityInput)
    public InputView cityInput;//城市的展示部分

    @ViewInject(R.id.groupContent_addressText)
    public TextView addressText;//地址一栏

    @ViewInject(R.id.groupContent_backgroundImage)
    public ImageView backgroundImage;//背景图片

    @ViewInject(R.id.groupContent_headImage)
    public ImageView headImage;//头像图片

    @ViewInject(R.id.groupContent_addButton)
    public TextView addButton;//添加按钮

    @ViewInject(R.id.groupContent_editorButton)
    public TextView editorButton;//编辑按钮

    @ViewInject(R.id.groupContent_deleteButton)
    public TextView deleteButton;

    @ViewInject(R.id.groupContent_introInput)
    public TextView introInput;

    /**
     * Created in initDialog; its confirm callback clears the map overlays and then finishes the
     * screen.
     */
    public EditOutDialog confirmDialog;//确认是否移除编辑

    /**
     * Set by the province and city picker (request 299) or by fillGroupInfo; onMap needs province
     * to be non-null before it opens the map screen.
     */
    public String province;
    public String city;
    /**
     * Zero, the default, means no position. isInputValid and onMap treat any value of 0 or less as
     * unset, so a save needs a map position where both values are positive.
     */
    public double latitude;
    public double longitude;
    /**
     * onBackground only builds this path; the crop step writes to backgroundUri, and putFile sends
     * the file only if it exists by then.
     */
    public File backgroundFile;
    public File headFile;
    public Uri backgroundUri;
    public Uri headUri;
    /**
     * Non-null only after fillGroupInfo. It supplies the objectId for saveGroup, and deleteGroup
     * and removeCachedGroup both read it.
     */
    public MiaoPuFactory group;

    @ViewInject(R.id.groupContent_mapView)
    private TextureMapView mapView; //加载map的view


    @ViewInject(R.id.title_titleName)
    private TextView titleView; // 标题
    private BaiduMap baiduMap;//百度地图
    /**
     * Holds the single location pin; showMarker removes the previous one before it adds a new one.
     */
    private Marker marker;

    /**
     * Selects which image the next crop targets. It is -1 until onHead or onBackground sets
     * headCode or backgroundCode. cropImage and handleCropResult switch on it, so at -1 neither
     * starts a crop nor loads a result.
     */
    private int cropType = -1;
    private final int backgroundCode = 1;
    private final int headCode = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_group_content);
        ActivityStack.getInstance().pushActivity(this);
        // The layout must be set before xUtils injection, and injection must run before init
        // because initInputs and initMap use the injected views.
        org.xutils.x.view().inject(this);
        setStatusBarBlack();
        init();
        initDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and each request code reads its own extras from the
        // returned Intent.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case CropUtil.REQUEST_CROP: //裁剪结果
                    handleCropResult(data);
                    break;
                // 201 carries the captured photo's file path in "taking_pic" and 202 carries the
                // picked image's URI. Both go to the crop step, whose result returns under
                // CropUtil.REQUEST_CROP.
                case 201: //拍照结果
                    cropFromPath(bundle.getString("taking_pic"));
                    break;
                case 202: //选择图片结果
                    cropImage(data.getData());
                    break;
                case 299: //省市
                    province = bundle.getString("provice", "");
                    // The "·" separators are removed from the city. Province and city are joined
                    // with a comma because saveGroup splits cityInput on commas, so neither part
                    // may contain one. For "A,B", provinceCity[0] is "A" and provinceCity[1] is
                    // "B".
                    city = bundle.getString("citys", "").replaceAll("·", "");
                    cityInput.setInputView(province + "," + city);
                    break;
                // The map screen returns "lat" and "lgn". Storing them lets isInputValid accept
                // the position once both are positive, and showMarker redraws the pin.
                case 400: //地图位置

                    latitude = bundle.getDouble("lat");
                    longitude = bundle.getDouble("lgn");
                    bundle.getString("address");
                    showMarker(new LatLng(latitude, longitude));
                    break;
                // Updates the address from an activity result; the address can also arrive as an
                // IntroEvent of type 8080.
                case 8080: //地址

                    String addressResult = data.getExtras().getString("addressResult");
                    addressText.setText(addressResult);
                    break;
            }
        }
    }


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


    @Event(R.id.title_closeButton)
    private void onClose(View v) {
        finish();
    }

    @Event({R.id.groupContent_addButton, R.id.groupContent_editorButton})
    private void onEdior(View v) {
        switch (v.getId()) {
            case R.id.groupContent_addButton:
                //添加
                saveGroup(getDefaultId(), true);
                break;

            case R.id.groupContent_editorButton:
                //编辑
                saveGroup(getDefaultId(), false);
                break;
        }
    }

    @Event(R.id.groupContent_deleteButton)
    private void onDelete(View v) {
        final DeleteDialog deleteDialog = new DeleteDialog(context);
        deleteDialog.setDeleteListener(new DeleteDialog.DeleteListener() {
            @Override
            public void delete(boolean isDelete) {
                deleteDialog.dismissDialog();
                deleteGroup();
            }
        });
    }

    @Event(R.id.groupContent_intro)
    private void onIntro(View v) {
        android.os.Bundle bundle = new Bundle();
        // Only intro_key is passed, so GroupIntroActivity reads type 0 and its event updates
        // introInput.
        bundle.putString(GroupIntroActivity.intro_key, ViewUtils.getTextViewString(introInput));
        Navigator.startActivityWithExtras(context, GroupIntroActivity.class, bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setGroupIntro(IntroEvent intro) {
        if (intro != null) {
            if (intro.getType() == 8080) {
                addressText.setText(intro.getText());
            } else {
                introInput.setText(intro.getText());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Event(R.id.groupContent_cityLayout)
    private void onCity(View view) {
        // Request 299 returns "provice" and "citys", which onActivityResult handles.
        Navigator.startActivityForResult(context, ProvincesAndCitiesActivity.class, 299);

    }

    @Event(R.id.groupContent_address)
    private void onAddress(View view) {
        android.os.Bundle bundle = new Bundle();
        bundle.putString(GroupIntroActivity.intro_key, ViewUtils.getTextViewString(addressText));
        bundle.putString(GroupIntroActivity.title_key, "苗圃");
        bundle.putString(GroupIntroActivity.info_key, "地址");
        // Type 8080 routes the edited text back to addressText in setGroupIntro. The child
        // screen's title becomes 苗圃地址, and since info is neither 简介 nor 描述, its hint is that same
        // string.
        bundle.putInt(GroupIntroActivity.type_key, 8080);
        Navigator.startActivityWithExtras(context, GroupIntroActivity.class, bundle);

    }


    @Event(R.id.groupContent_map)
    private void onMap(View v) {
        // The map screen needs a province and a non-empty address to locate the nursery; without
        // them a toast asks for both.
        if (province != null && !ViewUtils.getTextViewString(addressText).equals("")) {
            Bundle bundle = new Bundle();
            bundle.putString("gg_province", province);
            bundle.putString("gg_city", city);
            bundle.putString("gg_address", ViewUtils.getTextViewString(addressText));
            bundle.putBoolean("showView", false);
            bundle.putString("miaoType", "新建苗圃场");
            // Existing coordinates are passed only when both are positive, and isMapLatgn tells
            // the map screen whether they are present.
            if (latitude > 0 && longitude > 0) {
                bundle.putDouble("lat", latitude);
                bundle.putDouble("lgn", longitude);
                bundle.putBoolean("isMapLatgn", true);
            } else {
                bundle.putBoolean("isMapLatgn", false);
            }
            Navigator.startActivityForResultWithExtras(context, NurseryManMap.class, 400, bundle);
        } else {
            ToastUtils.showToast(context, "请选择省市和填写地址");
        }

    }

    @Event(R.id.groupContent_headLayout)
    private void onHead(View v) {
        // Each pick gets a new timestamped cache path. If no crop output is written there, the
        // file does not exist and putFile leaves it out of the upload.
        headFile = new File(getCacheDir(), "group_head_" + System.currentTimeMillis() + ".jpg");
        headUri = Uri.fromFile(headFile);
        cropType = headCode;
        takingPhoneView.show();
    }

    @Event(R.id.groupContent_backgroundLayout)
    private void onBackground(View v) {
        backgroundFile = new File(getCacheDir(), "group_background_" + System.currentTimeMillis() + ".jpg");
        backgroundUri = Uri.fromFile(backgroundFile);
        cropType = backgroundCode;
        takingPhoneView.show();
    }


    /**
     * Head images are cropped to a square. Backgrounds are cropped to 16:9 with the output capped
     * at 360 by 200. The output goes to the URI chosen by onHead or onBackground.
     */
    private void cropImage(Uri source) {
        switch (cropType) {
            case headCode:
                CropUtil.of(source, headUri).withAspectRatio(1f, 1f).start(this);
                break;
            case backgroundCode:
                CropUtil.of(source, backgroundUri).withAspectRatio(16f, 9f).withMaxResultSize(360, 200).start(this);
                break;

        }
    }

    private void cropFromPath(String path) {
        // Wraps the camera's file path in a file URI so that both photo sources share cropImage.
        Uri source = Uri.fromFile(new File(path));
        cropImage(source);
    }


    private void init() {
        initInputs();
        initMap();
    }

    private void initDialog() {
        confirmDialog = new EditOutDialog(context);
        confirmDialog.setConfirmListener(new EditOutDialog.OnEditConfirmListener() {
            @Override
            public void onConfirm() {
                clearAndFinish();
            }
        });

    }

    private void clearAndFinish() {
        baiduMap.clear();
        finish();
    }


    private void initMap() {
        baiduMap = mapView.getMap();
        // With scroll gestures off, the map moves only through setMapStatus in showMarker.
        baiduMap.getUiSettings().setScrollGesturesEnabled(false);//设置百度地图不可以手动移动
        // Hides the map view's second child when it is an ImageView or ZoomControls; the null
        // check covers a map view with fewer children.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
    }

    private void initInputs() {
        // The phone input accepts digits only, up to 11 characters, and the contact name is capped
        // at 6 characters.
        telInput.getmContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        contactInput.getmContent().setFilters(filters);
        InputFilter[] filters1 = {new InputFilter.LengthFilter(11)};
        telInput.getmContent().setFilters(filters1);
    }

    /**
     * Path segment used in the group URLs of this screen; with "0", saveGroup posts to
     * getGroupUrl() + "/0/ground".
     */
    public String getDefaultId() {
        return "0";
    }

    /**
     * Preloads an existing record; a null factory leaves the form unchanged. The city field is
     * rebuilt as "province,city", which matches the split in saveGroup, and the record's
     * coordinates are shown as a marker.
     */
    public void fillGroupInfo(MiaoPuFactory factory) {
        if (factory != null) {
            group = factory;
            nameInput.setInputView(factory.getGg_name());
            telInput.setInputView(factory.getGg_contact_number());
            contactInput.setInputView(factory.getGg_contacts());
            addressText.setText(factory.getDetailAdress());
            cityInput.setInputView(factory.getProvince() + "," + factory.getCity());
            introInput.setText(factory.getGg_intro());
            province = factory.getProvince();
            city = factory.getCity();
            latitude = factory.getLatitude();
            longitude = factory.getLongitude();
            showMarker(new LatLng(latitude, longitude));
            Glide.with(this).load(factory.getGg_pics()).into(backgroundImage);
            Glide.with(this).load(factory.getGg_ico()).into(headImage);
        }
    }

    public void showEditorLayout() {
        editorLayout.setVisibility(View.VISIBLE);
    }

    public void showAddButton() {
        addButton.setVisibility(View.VISIBLE);
    }


    public void showTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Hides the address preview, places one draggable pin and centres the map on it at zoom 15.
     */
    public void showMarker(LatLng latLng) {
        addressPreviewLayout.setVisibility(View.GONE);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.glocation);
        MarkerOptions option = new MarkerOptions().position(latLng).zIndex(9).icon(bitmap).draggable(true);
        if (marker != null) {
            marker.remove();
        }

        marker = (Marker) baiduMap.addOverlay(option);
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(15).build());
        baiduMap.setMapStatus(msu);
    }

    /**
     * Loads the crop output into the image that cropType selects; a null output URI shows a toast
     * instead.
     */
    private void handleCropResult(Intent result) {
        final Uri resultUri = CropUtil.getOutput(result);
        if (resultUri != null) {
            switch (cropType) {
                case headCode:
                    Glide.with(this).load(resultUri).into(headImage);
                    break;
                case backgroundCode:
                    Glide.with(this).load(resultUri).into(backgroundImage);
                    break;
            }
        } else {
            Toast.makeText(context, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The && chain stops at the first input whose isCompleteAndShowMessage returns false. After
     * those inputs, an empty address and then a non-positive latitude or longitude each show their
     * own toast. Example: a filled form with latitude 0 returns false and shows the location
     * toast.
     */
    public boolean isInputValid() {
        if (nameInput.isCompleteAndShowMessage() && contactInput.isCompleteAndShowMessage() && telInput.isCompleteAndShowMessage() && cityInput.isCompleteAndShowMessage()) {
            if (ViewUtils.getTextViewString(addressText).equals("")) {
                ToastUtils.showToast(context, "请手填写街道详细地址");
            } else {
                if (latitude <= 0 || longitude <= 0) {
                    ToastUtils.showToast(context, "请手动设置苗圃场定位");
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Deletes the record held in group, so fillGroupInfo must have run first. When the response
     * passes checkError, the record is removed from the cached list and the list is reloaded,
     * which finishes the screen.
     */
    private void deleteGroup() {
        String url = ApiUrls.getGroundUrl() + "/" + group.getObjectId() + "?sessiontoken=" + User.getUser(context).getSessiontoken();
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        HttpHelper.delete(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loadingDialog.dismissLoading();
                JSONObject jsonObject = JsonUtil.parseObject(result);
                if (checkError(jsonObject)) {
                    removeCachedGroup();
                    loadGroup(getDefaultId(), true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
                loadingDialog.dismissLoading();

            }
        });
    }


    /**
     * objectId is sent only when editing an existing group. provinceCity[1] exists only when
     * cityInput's text contains a comma. Image files are optional.
     */
    public void saveGroup(String objectId, boolean isAdd) {
        // Nothing is sent unless isInputValid passes, so an invalid form only produces toasts.
        if (isInputValid()) {
            // With getDefaultId the URL is getGroupUrl() + "/0/ground"; the record being edited is
            // identified by the objectId entry, which is added when group is non-null.
            String url = ApiUrls.getGroupUrl() + "/" + objectId + "/ground";
            Map<String, Object> map = User.getMap(context);
            if (group != null) {
                map.put("objectId", group.getObjectId());
            }
            map.put("gg_name", nameInput.getContent());
            map.put("gg_contact_number", telInput.getContent());
            map.put("gg_contacts", contactInput.getContent());
            map.put("gg_address", ViewUtils.getTextViewString(addressText));
            String[] provinceCity = cityInput.getContent().split(",");
            map.put("gg_province", provinceCity[0]);
            map.put("gg_city", provinceCity[1]);
            map.put("gg_coordinate_lat", latitude);
            map.put("gg_coordinate_lng", longitude);
            map.put("gg_intro", ViewUtils.getTextViewString(introInput));
            // Each image key is added only when its file exists, so an unchosen image leaves its
            // key out of the request.
            putFile(map, "gg_pics", backgroundFile);
            putFile(map, "gg_ico", headFile);
            postGroup(url, map, objectId, isAdd);
        }
    }


    /**
     * When the response passes checkError, loadGroup refreshes the cache and closes the screen.
     * The loading dialog is dismissed on both the success and the error path.
     */
    public void postGroup(String url, Map<String, Object> map, final String objectId, final boolean isAdd) {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        HttpHelper.post(url, map, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JsonUtil.parseObject(result);
                if (checkError(jsonObject)) {
                    loadGroup(objectId, isAdd);
                }
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingDialog.dismissLoading();
                ToastUtils.showNetworkError(context);

            }
        });
    }

    public void putFile(Map<String, Object> map, String key, File file) {
        if (file != null && file.exists()) {
            map.put(key, file);
        }
    }

    /**
     * Fetches page 1 with a limit of 1000 for objectId. On success the results.data array replaces
     * the cached list in UserPrefs, the seller-login flag is set, a TextFlag with the name
     * currently in the form and isAdd is posted, and the screen finishes. A network error shows a
     * toast and leaves the screen open.
     */
    public void loadGroup(String objectId, final boolean isAdd) {
        String url = ApiUrls.getGroupUrl() + "/" + objectId + "/ground?sessiontoken=" + User.getSesstionToken(context) + "&page=1&limit=1000";
        // 日志中不输出会话令牌
        Log.d("", "url : " + url.substring(0, url.indexOf('?')));
        HttpHelper.get(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JsonUtil.parseObject(result);
                if (checkError(jsonObject)) {
                    JSONObject results = JsonUtil.getObject(jsonObject, "results");
                    JSONArray array = JsonUtil.getArray(results, "data");
                    UserPrefs.setFactory(array.toString(), context);
                    UserPrefs.setSellLogin(context, true);
                    String factoryName = nameInput.getContent();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new TextFlag(factoryName, isAdd));
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
            }
        });
    }

    // 从本地缓存的苗圃列表中移除当前苗圃
    private void removeCachedGroup() {
        String groundJson = UserPrefs.getFactory(context);
        JSONArray newGoundsArray = new JSONArray();
        // An empty cache writes back an empty array. Otherwise every cached record is kept unless
        // its objectId equals the current group's. Example: cached ids a, b and c with group b
        // leave a and c.
        if (!groundJson.equals("")) {
            JSONArray jsonArray = JsonUtil.parseArray(groundJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                MiaoPuFactory ground = new MiaoPuFactory(JsonUtil.getObjectAt(jsonArray, i));
                if (!ground.getObjectId().equals(group.getObjectId())) {
                    JsonUtil.addObject(newGoundsArray, JsonUtil.getObjectAt(jsonArray, i));
                }
            }
        }
        UserPrefs.setFactory(newGoundsArray.toString(), context);
    }


}

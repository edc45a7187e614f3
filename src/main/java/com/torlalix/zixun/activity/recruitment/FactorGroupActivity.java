/*
 * Company form screen that gathers values from several child screens and submits them as one
 * FactorGroup. Photos, region and map point each come back through onActivityResult, keyed by
 * request code: 12 and 609 for photos, 299 for province and city, 400 for the map point and 8080
 * for the address. Address and intro text can also arrive as an IntroEvent through setGroupIntro.
 * These results live in the province, city, lat and lgn fields and in imageAdapter, which
 * validateInput and onAdd read at submit time. initViews builds the adapter and map before
 * fillGroup prefills a group passed in the "group" extra, because fillGroup uses both.
 */
package com.torlalix.zixun.activity.recruitment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.GroupIntroActivity;
import com.torlalix.zixun.activity.NurseryManMap;
import com.torlalix.zixun.activity.ProvincesAndCitiesActivity;
import com.torlalix.zixun.activity.camera.SuperTakingPictureActivity;
import com.torlalix.zixun.adapter.MaterialImageAdapter;
import com.torlalix.zixun.bean.FactorGroup;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.dialog.EditOutDialog;
import com.torlalix.zixun.sunysan.event.IntroEvent;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.SelectModel;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.intent.PhotoPickerIntent;
import com.torlalix.zixun.utils.KeyboardWorkaround;
import com.torlalix.zixun.view.InputView;
import com.torlalix.zixun.view.takingphone.TakingPhoneView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import xiaofei.library.hermeseventbus.HermesEventBus;

/**
 * Company info form: up to 5 photos, name, phone, contact, size, province and city, address and a
 * map point. On submit the fields are copied into factorGroup and passed to
 * HermesEventBus.getDefault().post().
 */
public class FactorGroupActivity extends BaseActivity {

    @ViewInject(R.id.factorGroup_nameInput)
    public InputView companyNameInput;

    @ViewInject(R.id.factorGroup_contactInput)
    public InputView contactInput;

    @ViewInject(R.id.factorGroup_telInput)
    public InputView telInput;

    @ViewInject(R.id.factorGroup_peopleSumInput)
    public InputView peopleSumInput;

    @ViewInject(R.id.factorGroup_addButton)
    public TextView addButton;

    @ViewInject(R.id.factorGroup_introInput)
    public EditText introInput;

    @ViewInject(R.id.factorGroup_cityInput)
    public InputView cityInput;

    @ViewInject(R.id.factorGroup_addressText)
    public TextView addressText;

    /**
     * province and city stay null until the region screen returns with code 299 or fillGroup
     * copies them; onMap won't open the map while province is null.
     */
    public String province;
    public String city;
    /**
     * lat and lgn start at 0 and are always set together, from map result 400 or from fillGroup;
     * validateInput and onMap treat a value of 0 or below as no point chosen.
     */
    public double lat;  // 用户选择的公司位置
    public double lgn;
    public EditOutDialog exitDialog;    // 退出时的dialog

    @ViewInject(R.id.title_titleName)
    private TextView titleName;
    @ViewInject(R.id.factorGroup_recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.factorGroup_takingPhone)
    private TakingPhoneView takingPhone;
    @ViewInject(R.id.factorGroup_addItemButton)
    private LinearLayout addItemButton;
    @ViewInject(R.id.factorGroup_mapView)
    private TextureMapView mapView;
    @ViewInject(R.id.factorGroup_addressPreviewLayout)
    private RelativeLayout addressPreviewLayout;
    @ViewInject(R.id.factorGroup_buttonLayout)
    private RelativeLayout buttonLayout;

    /**
     * The adapter's path list is the one record of the photos: submit reads it, the picker and
     * camera receive it as their starting selection, and its size drives the 5-photo limit.
     */
    private MaterialImageAdapter imageAdapter;
    private BaiduMap baiduMap;
    /**
     * Only one pin is kept: showLocation removes this marker before adding a new one.
     */
    private Marker marker;
    /**
     * Never null after initViews: it is either the deserialized "group" extra or a fresh instance,
     * and onAdd overwrites its fields before posting it.
     */
    private FactorGroup factorGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factor_group);
        ActivityStack.getInstance().pushActivity(this);
        // Injection must follow setContentView so the annotated ids resolve in this layout, and
        // must precede initViews, which uses the injected views.
        x.view().inject(this);
        setStatusBarBlack();
        initViews();
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时执行mapView. onPause()
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时执行mapView.onResume()
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        //在activity执行onDestroy时执行mapView.onDestroy()
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK returns are handled, so a cancelled child screen leaves the form
        // unchanged; the request code then picks which field the result fills.
        if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            switch (requestCode) {
                case 12:
                    handlePickedPhotos(data);
                    break;
                case 400:
                    // The map screen returns a coordinate pair, which is stored and then drawn by
                    // showLocation, re-centring the map on it with a single pin.
                    lat = extras.getDouble("lat");
                    lgn = extras.getDouble("lgn");
                    String addrss = extras.getString("address");
                    LatLng center = new LatLng(lat, lgn);
                    showLocation(center);
                    break;
                case 299:    // 选择省市
                    // The keys "provice" and "citys" default to "", and middle dots are stripped
                    // from the city; for example province 广东 and city 广州 show as "广东,广州".
                    province = extras.getString("provice", "");
                    city = extras.getString("citys", "");
                    city = city.replaceAll("·", "");
                    cityInput.setInputView(province + "," + city);
                    break;
                case 8080: // 来自公司地址
                    Bundle addressExtras = data.getExtras();
                    // This writes the returned address into addressText, the same field the 8080
                    // branch of setGroupIntro fills.
                    String address = addressExtras.getString("addressResult");
                    addressText.setText(address);
                    break;
                case 609:
                    handleCroppedPics(data);
                break;
            }
        }
    }

    /**
     * close
     * */
    @Event(R.id.title_close)
    private void onClose(View view) {
        finish();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one problem is reported
     * at a time: photos, name, phone, contact, size, then map point. City, address text and intro
     * are not checked here.
     */
    private boolean validateInput(){
        if (imageAdapter.getPaths().isEmpty()) {
            ToastUtils.showToast(context, "请先添加公司照片");
            return false;
        }

        if(!companyNameInput.isCompleteAndShowMessage())
            return false;

        if(!telInput.isCompleteAndShowMessage())
            return false;

        if(!contactInput.isCompleteAndShowMessage())
            return false;

        if(!peopleSumInput.isCompleteAndShowMessage())
            return false;

        // A coordinate of 0, the field default, means no point was picked; for example lat 23.1
        // with lgn 0 still fails.
        if (lat <= 0 || lgn <= 0) {
            ToastUtils.showToast(context, "请填写公司地址");
            return false;
        }
        return true;
    }

    @Event(R.id.factorGroup_addButton)
    private void onAdd(View view) {
        // Nothing is posted when validation fails. On success every form value is copied into
        // factorGroup before the post, and the screen closes afterwards.
        if (validateInput()) {
            factorGroup.setCompany_name(companyNameInput.getContent());
            factorGroup.setCompany_contact_number(telInput.getContent());
            factorGroup.setCompany_contact(contactInput.getContent());
            factorGroup.setDetailAdress(ViewUtils.getTextViewString(addressText));
            factorGroup.setCompany_size(peopleSumInput.getContent());
            factorGroup.setProvince(province);
            factorGroup.setCity(city);
            factorGroup.setCompany_intro(ViewUtils.getEditTextString(introInput));
            factorGroup.setLatitude(lat);
            factorGroup.setLongitude(lgn);
            factorGroup.setCompanyPics(imageAdapter.getPaths());

            HermesEventBus.getDefault().post(factorGroup);
            finish();
        }
    }

    /**
     * 选择城市
     * */
    @Event(R.id.factorGroup_city)
    private void onCity(View view) {
        Navigator.startActivityForResult(context, ProvincesAndCitiesActivity.class, 299);
    }

    /**
     * 接收公司地址或公司介绍的编辑结果
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setGroupIntro(IntroEvent introEvent){
        // Type 8080 marks address text. Any other type fills the intro box.
        if(introEvent!=null){
            if(introEvent.getType()==8080){ // 公司地址
                addressText.setText(introEvent.getText());
            }else{
                introInput.setText(introEvent.getText());
            }
        }
    }

    @Event(R.id.factorGroup_address)
    private void onAddress(View view) {
        // The address editor receives the current address and type 8080, the value that routes its
        // text into addressText in setGroupIntro and onActivityResult.
        Bundle bundle=new Bundle();
        bundle.putString("intro_key", ViewUtils.getTextViewString(addressText));
        bundle.putString("title_key", "公司");
        bundle.putString("info_key", "地址");
        bundle.putInt("type_key", 8080);
        bundle.putInt("button_key", R.drawable.blue_4c_blue_4c_25);
        Navigator.startActivityWithExtras(context, GroupIntroActivity.class, bundle);
    }

    /**
     * 定位地址
     * */
    @Event(R.id.factorGroup_DingWei)
    private void onMap(View view) {
        // Picking on the map needs a province and a non-empty address, which are passed to the map
        // screen; otherwise a toast asks for both.
        if(province!=null && !ViewUtils.getTextViewString(addressText).equals("")){
            Bundle bundle=new Bundle();
            bundle.putString("gg_province", province);
            bundle.putString("gg_city", city);
            bundle.putString("gg_address", ViewUtils.getTextViewString(addressText));
            bundle.putBoolean("showView", false);
            bundle.putString("miaoType", "新建公司");
            // An existing point is passed only when both coordinates are positive, and isMapLatgn
            // tells the map screen whether lat and lgn are present.
            if(lat>0 && lgn>0){
                bundle.putDouble("lat", lat);
                bundle.putDouble("lgn", lgn);
                bundle.putBoolean("isMapLatgn", true);
            }else{
                bundle.putBoolean("isMapLatgn", false);
            }
            Navigator.startActivityForResultWithExtras(context, NurseryManMap.class, 400, bundle);

        }else{
            ToastUtils.showToast(context, "请选择省市和填写地址");
        }
    }

    public void setTitleText(String titleText) {
        titleName.setText(titleText);
    }

    private void initViews() {
        // The bottom button bar is hidden while the keyboard is open and shown again when it
        // closes.
        KeyboardWorkaround.assistActivity(this, new KeyboardWorkaround.OpenListener() {
            @Override
            public void callback(boolean isOpen) {
                if (isOpen) {
                    buttonLayout.setVisibility(View.GONE);
                } else {
                    buttonLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // The adapter and map must exist before fillGroup below, which adds photo paths and calls
        // showLocation.
        initAdapter();
        initExitDialog();
        initMap();
        Bundle bundle = getIntent().getExtras();
        if(bundle !=null){
            factorGroup = (FactorGroup) bundle.getSerializable("group");
        }
        // With no "group" extra a blank group is created; otherwise the form is prefilled from the
        // passed group for editing.
        if(factorGroup ==null){
            factorGroup = new FactorGroup();
        }else{
            fillGroup(factorGroup);
        }
    }

    private void fillGroup(FactorGroup group) {
        if(group!=null){
            companyNameInput.setInputView(group.getCompany_name());
            telInput.setInputView(group.getCallnumber());
            contactInput.setInputView(group.getCompany_contact());
            peopleSumInput.setInputView(group.getCompany_size());
            addressText.setText(group.getDetailAdress());
            // The city input shows "province,city", the same format the region result produces.
            cityInput.setInputView(group.getProvince()+","+group.getCity());
            introInput.setText(group.getCompany_intro());

            province = group.getProvince();
            city = group.getCity();
            lat = group.getLatitude();
            lgn = group.getLongitude();
            // The map point is drawn from the group's coordinates even when they are 0.
            showLocation(new LatLng(lat, lgn));
            imageAdapter.addPaths(group.getCompanyPics());
        }
    }

    private void initMap() {
        baiduMap = mapView.getMap();
        UiSettings uiSettings = baiduMap.getUiSettings();
        // Scroll gestures are disabled so the map stays fixed on the chosen point as a preview.
        uiSettings.setScrollGesturesEnabled(false); // 禁止滑动

        // 隐藏地图的第二个子控件（图片或缩放控件）
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showScaleControl(false); // 是否显示比例尺
        mapView.showZoomControls(false); // 是否显示默认缩放控件
    }

    private void initExitDialog() {
        exitDialog = new EditOutDialog(context);
        // Confirming the exit dialog closes the screen without posting anything.
        exitDialog.setConfirmListener(new EditOutDialog.OnEditConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
    }

    /**
     * 初始化RecyclerView 适配器
     */
    public void initAdapter() {
        imageAdapter = new MaterialImageAdapter(context);
        // The add tile is hidden once 5 paths exist, the same cap given to the picker and the
        // camera; for example 4 paths keep it visible and 5 hide it.
        imageAdapter.setOnLimitChangeListener(new MaterialImageAdapter.OnLimitChangeListener() {
            @Override
            public void onLimitChanged(boolean inProgress) {
                if (imageAdapter.getPaths().size() >= 5) {
                    addItemButton.setVisibility(View.GONE);
                } else {
                    addItemButton.setVisibility(View.VISIBLE);
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Photos are laid out as one horizontal strip.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        DensityUtils.dip2px(context, 13);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(imageAdapter);
    }

    public void showAddButton() {
        addButton.setVisibility(View.VISIBLE);
    }

    /**
     * 选择拍照或从相册添加图片
     */
    @Event(R.id.factorGroup_addItemButton)
    private void onAddItenImage(View view) {
        // Both listeners are set again on every tap before the chooser shows: camera leads to
        // openTakingPicture and gallery to openPhotoPicker.
        takingPhone.setCameraListener(new TakingPhoneView.OnCameraListener() {
            @Override
            public void onCamera() {
                openTakingPicture();
            }
        });

        takingPhone.setPhotoListener(new TakingPhoneView.OnPhotoListener() {
            @Override
            public void onPhoto() {
                openPhotoPicker();
            }
        });
        takingPhone.show();
    }

    /**
     * 打开相册选择照片
     */
    public void openPhotoPicker() {
        PhotoPickerIntent intent = new PhotoPickerIntent(context);
        intent.setSelectCountMode(SelectModel.MULTI);//多选
        intent.setShowCamera(true);  // 是否显示拍照
        intent.setMaxSelectCount(5);
        // The current paths are passed as the default result so photos already chosen start
        // selected; the result on code 12 replaces the whole list.
        intent.setDefaultResult((ArrayList<String>) imageAdapter.getPaths());
        ((Activity) context).startActivityForResult(intent, 12);
    }

    /**
     * 打开自定义相机
     * */
    public void openTakingPicture(){
        Bundle extras=new Bundle();
        // The camera screen gets the existing photos and the cap of 5, and returns on code 609 to
        // handleCroppedPics.
        extras.putStringArrayList("photo", (ArrayList<String>) imageAdapter.getPaths());
        extras.putInt("max_count", 5);
        Navigator.startActivityForResultWithExtras(context, SuperTakingPictureActivity.class, 609, extras);
    }

    /**
     * 相册选择回调
     */
    private void handlePickedPhotos(Intent data) {
        ArrayList<String> paths = data.getStringArrayListExtra("select_result");
        // Any non-null list, even an empty one, replaces all paths, so deselecting everything in
        // the picker removes every photo.
        if (paths != null) {
            imageAdapter.clearPaths();
            imageAdapter.addPaths(paths);
        }
    }

    /**
     * 回调拍照图片
     */
    private void handleCroppedPics(Intent data) {
        Bundle bundle = data.getExtras();
        ArrayList<String> pics = bundle.getStringArrayList("pic");

        // Unlike the picker result, a null or empty camera result keeps the current photos.
        if (pics != null && pics.size() > 0) {
            imageAdapter.clearPaths();
            imageAdapter.addPaths(pics);
        }
    }

    public void showLocation(LatLng latLng) {
        // The address preview is hidden once a real point is drawn.
        addressPreviewLayout.setVisibility(View.GONE);
        //定义Maker坐标点
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.glocation);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(latLng)
                .zIndex(9)
                .icon(bitmap)
                .draggable(true);
        // The previous pin is removed first so the map never shows two locations.
        if (marker != null) {
            marker.remove();
        }
        marker = (Marker) baiduMap.addOverlay(option);
        //构建地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(latLng)
                .zoom(15)
                .build();

        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        baiduMap.setMapStatus(mMapStatusUpdate);
    }
}

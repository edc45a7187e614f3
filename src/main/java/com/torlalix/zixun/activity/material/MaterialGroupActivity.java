/*
 * Drives a form for creating or editing a materials shop: name, contact, phone, province and city,
 * street address, a map location, intro text, a business-scope tag set, a cropped cover image and
 * a list of extra photos. Values arrive in three ways: typed into the input views, returned
 * through onActivityResult from picker, camera, crop and map screens keyed by request code, and
 * delivered on the main thread as EventBus events such as IntroEvent, TypeScope and the photo-menu
 * events. The save buttons run validateInput, then saveGroup gathers everything into one parameter
 * map and postGroup uploads it with the photo paths; deleteGroup removes an existing shop.
 * onCreate must inject views before the init methods, since each of them touches injected fields.
 * The map must exist before showLocation or showGroup run.
 */
package com.torlalix.zixun.activity.material;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.GroupIntroActivity;
import com.torlalix.zixun.activity.NurseryManMap;
import com.torlalix.zixun.activity.ProvincesAndCitiesActivity;
import com.torlalix.zixun.activity.camera.SuperTakingPictureActivity;
import com.torlalix.zixun.activity.camera.SuperiorSquareCameraActivity;
import com.torlalix.zixun.adapter.MaterialImageAdapter;
import com.torlalix.zixun.bean.MaterialGroup;
import com.torlalix.zixun.bean.TypeScope;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.dialog.DeleteDialog;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.sunysan.dialog.EditOutDialog;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.event.IntroEvent;
import com.torlalix.zixun.sunysan.event.LoginState;
import com.torlalix.zixun.sunysan.event.ProgressState;
import com.torlalix.zixun.sunysan.event.ShareState;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.SelectModel;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.intent.PhotoPickerIntent;
import com.torlalix.zixun.utils.CropUtil;
import com.torlalix.zixun.utils.KeyboardWorkaround;
import com.torlalix.zixun.view.InputView;
import com.torlalix.zixun.view.takingphone.TakingMaterialPhoneView;
import com.torlalix.zixun.view.takingphone.TakingPhoneView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MaterialGroupActivity extends BaseActivity
{
    @ViewInject(R.id.materialGroup_takingPhone)
    private TakingPhoneView takingPhone;
    @ViewInject(R.id.materialGroup_editorLayout)
    private LinearLayout editorLayout;
    @ViewInject(R.id.materialGroup_recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.materialGroup_takingItemimage)
    private TakingMaterialPhoneView takingItemImage;
    @ViewInject(R.id.materialGroup_scopeLayout)
    private TagFlowLayout scopeLayout;
    @ViewInject(R.id.materialGroup_buttonLayout)
    private RelativeLayout buttonLayout;
	/**
	 * Pin currently on the map; showLocation removes it before adding a new one, so at most one
	 * location pin is shown.
	 */
	private Marker marker;



    @ViewInject(R.id.materialGroup_nameInput)
    public InputView nameInput;
    @ViewInject(R.id.title_nextText)
    public TextView titleNext;
    @ViewInject(R.id.materialGroup_contactInput)
    public InputView contactInput;
    @ViewInject(R.id.materialGroup_telInput)
    public InputView telInput;
    @ViewInject(R.id.materialGroup_cityInput)
    public InputView cityInput;
    @ViewInject(R.id.materialGroup_addressText)
    public TextView addressText;
    @ViewInject(R.id.materialGroup_backgroundImage)
    public ImageView backgroundImage;
    @ViewInject(R.id.materialGroup_addButton)
    public TextView addButton;
    @ViewInject(R.id.materialGroup_editorButton)
    public TextView editorButton;
    @ViewInject(R.id.materialGroup_introInput)
    public TextView introInput;

    /**
     * Obtained from mapView in initMap and null until then, so showLocation and clearAndFinish
     * depend on onCreate having run.
     */
    public BaiduMap map;
    public EditOutDialog exitDialog;

    /**
     * Set either from the city picker (request 299) or by showGroup; onMap refuses to open the map
     * while province is null.
     */
    public String province;
    public String city;
    /**
     * Both stay 0 until a location comes back from the map screen or is loaded by showGroup;
     * validateInput and onMap treat 0 or below as not yet set.
     */
    public double latitude;
    public double longitude;

    /**
     * Cache file the cropped cover is written to; putFile sends it only when the file exists, so a
     * cover photo that was taken but never cropped is not uploaded.
     */
    public File backgroundFile;
    public Uri backgroundUri;

    /**
     * Set only by showGroup; when present, its objectId is sent with a save and used in the delete
     * URL, so deleteGroup needs it to be non-null.
     */
    public MaterialGroup group;
    /**
     * Chosen business scope, set by setType; saveGroup reads it only after validateInput has
     * rejected a null value.
     */
    public TypeScope typeScope;

    public MaterialImageAdapter imageAdapter;

    @ViewInject(R.id.materialGroup_mapView)
    private TextureMapView mapView;
    @ViewInject(R.id.title_titleName)
    private TextView titleName;
    @ViewInject(R.id.materialGroup_addressPreviewLayout)
    private RelativeLayout addressPreviewLayout;



    /**
     * Which image the next crop is for; -1 means none, so cropImage and handleCropResult do
     * nothing. The shown code only ever sets typeBackground.
     */
    private int pendingTarget = -1;
    private final int typeBackground = 1;
    private final int typeImage = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before the xUtils injection below, which looks the annotated
        // views up in it.
        setContentView(R.layout.activity_material_group);
        ActivityStack.getInstance().pushActivity(this);
        org.xutils.x.view().inject(this);

        setStatusBarBlack();
        // Besides the keyboard listener, this also installs the input filters and sets up the map.
        initKeyboard();
        initImageList();
        initExitDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely, leaving every field as it was.
        if (resultCode == RESULT_OK) {
            final Bundle bundle = data.getExtras();

            switch (requestCode)
            {
                // Street address returned under request 8080; the same number is the IntroEvent
                // type that setGroupIntro routes to the address.
                case 8080:{
                    String address = bundle.getString("addressResult");
                    addressText.setText(address);
                    break;
                }
                case 12:
                    //设置选择的图片
                    setSelectedPictures(data);
                    break;
                // Both request codes deliver a photo file path under "taking_pic"; 609 is the one
                // launched from onBackground. The path is wrapped in a file Uri and cropped for
                // the current pendingTarget.
                case 609:
                case 201:
                    final String takingPhotoPath = bundle.getString("taking_pic");

                    cropFromPath(takingPhotoPath);

                    break;
                case 202:
                        cropImage(data.getData());
                    break;
                case CropUtil.REQUEST_CROP:
                    handleCropResult(data);
                    break;
                // City picker result: "·" characters are stripped from the city and the two parts
                // are joined with a comma, the form saveGroup later splits. For example, province
                // "A" and city "B·C" give "A,BC".
                case 299:
                    province = bundle.getString("provice", "");
                    city = bundle.getString("citys", "").replaceAll("·", "");
                    cityInput.setInputView(province + "," + city);
                    break;
                // Map screen result: the coordinates are stored and a pin is placed. The address
                // text view keeps its current value.
                case 400:
                    latitude = bundle.getDouble("lat");
                    longitude = bundle.getDouble("lgn");
                    String address = bundle.getString("address");
                    showLocation(new LatLng(latitude, longitude));
                    break;
                // Square camera result, which replaces the photo list when it is non-empty.
                case 601:
                    setSquarePictures(data);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        // The texture map view has its own lifecycle, so each activity callback is forwarded to
        // it.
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

    //返回上一级
    @Event(R.id.title_closeImage)
    private void onClose(View view){
        this.finish();
    }

    //添加或修改商店信息
    @Event({R.id.materialGroup_addButton, R.id.materialGroup_editorButton})
    private void onEdior(View view){
        // Both buttons save with the default id "0"; the flag is true for the add button and false
        // for the editor button.
        switch(view.getId()){
            case R.id.materialGroup_addButton:
                saveGroup(getDefaultId(), true);
                break;
            case R.id.materialGroup_editorButton:
                saveGroup(getDefaultId(), false);
                break;
        }
    }

    /**
     * Toggles both save buttons together, so neither can start a second upload while one is
     * running.
     */
    private void setButtonsClickable(boolean clickable)
    {
        editorButton.setClickable(clickable);
        addButton.setClickable(clickable);
    }

    @Event(R.id.materialGroup_deleteButton)
    private void onDelete(View view){
        final DeleteDialog deleteDialog = new DeleteDialog(context);
        deleteDialog.setTitle("是否将此资材店删除");
        // When the dialog reports a delete, the request is sent and the dialog closed at once,
        // before the server replies.
        deleteDialog.setDeleteListener(new DeleteDialog.DeleteListener() {
            @Override
            public void delete(boolean isDelete) {
                deleteGroup();
                deleteDialog.dismissDialog();

            }
        });
    }

    @Event(R.id.materialGroup_introLayout)
    private void onIntro(View view)
    {
        Bundle bundle = new Bundle();
        // No type_key is sent, so text routed back through setGroupIntro lands in the intro field,
        // since only type 8080 goes to the address.
        bundle.putString("intro_key", ViewUtils.getTextViewString(introInput));
        bundle.putString("title_key", "资材店");
        bundle.putInt("button_key", R.drawable.blue_5f_blue_5f_25);
        Navigator.startActivityWithExtras(context, GroupIntroActivity.class, bundle);
    }

    @Event(R.id.materialGroup_scopeLayout)
    private void onScope(View view)
    {
        // A scope that is already chosen is passed along under "key"; otherwise the chooser opens
        // with no extras.
        if(typeScope==null)
            Navigator.startActivity(context, ScopeChooseActivity.class);
        else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("key", typeScope);
            Navigator.startActivityWithExtras(context, ScopeChooseActivity.class, bundle);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setGroupIntro(IntroEvent introEvent)
    {

        // A type of 8080, the value onAddress sends, carries the address; any other type fills the
        // intro text.
        if(introEvent==null){
            return;
        }else if(introEvent.getType()==8080){
            addressText.setText(introEvent.getText());
        }else{
            introInput.setText(introEvent.getText());
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly, so the exit dialog is not shown on this path; the
        // key event is still passed to the superclass.
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /*===================================位置===================================*/
    @Event(R.id.materialGroup_cityLayout)
    private void onCity(View view)
    {
        // The chosen province and city come back under request 299 in onActivityResult.
        Navigator.startActivityForResult(context, ProvincesAndCitiesActivity.class, 299);
    }

    @Event(R.id.materialGroup_addressLayout)
    private void onAddress(View view)
    {
        Bundle bundle = new Bundle();
        bundle.putString("intro_key", ViewUtils.getTextViewString(addressText));
        bundle.putString("title_key", "店铺");
        bundle.putString("info_key", "地址");
        // Type 8080 marks the edited text as the address, so setGroupIntro writes it to
        // addressText.
        bundle.putInt("type_key",8080);
        bundle.putInt("button_key", R.drawable.blue_5f_blue_5f_25);
        Navigator.startActivityWithExtras(context, GroupIntroActivity.class, bundle);
    }

    @Event(R.id.materialGroup_mapLayout)
    private void onMap(View view){
        // A province and a non-empty address are both needed before the map can open; otherwise a
        // toast asks for them.
        if(province!=null&&!ViewUtils.getTextViewString(addressText).equals("")) {
            Bundle bundle = new Bundle();
            bundle.putString("gg_province", province);
            bundle.putString("gg_city", city);
            bundle.putString("gg_address", ViewUtils.getTextViewString(addressText));
            bundle.putBoolean("showView", false);
            bundle.putString("miaoType", "新建商店");
            // Existing coordinates are sent only when both are positive, and isMapLatgn tells the
            // map screen whether they are present. The result comes back under request 400.
            if (latitude > 0 && longitude > 0) {
                bundle.putDouble("lat", latitude);
                bundle.putDouble("lgn", longitude);
                bundle.putBoolean("isMapLatgn", true);
            }else {
                bundle.putBoolean("isMapLatgn", false);
            }

            Navigator.startActivityForResultWithExtras(context, NurseryManMap.class, 400, bundle);
        }else{
            ToastUtils.showToast(context, "请选择省市和填写地址");
        }
    }

    /*===================================图片===================================*/

    @Event(R.id.materialGroup_backgroundLayout)
    private void onBackground(View view)
    {

        // A fresh timestamped cache file is made for each attempt, so every crop writes to a new
        // path. pendingTarget is set before the camera opens, so the later crop knows its target.
        backgroundFile = new File(getCacheDir(), "group_background_" + System.currentTimeMillis() + ".jpg");
        backgroundUri = Uri.fromFile(backgroundFile);
        pendingTarget = typeBackground;
        takingPhone.setCameraListener(new TakingPhoneView.OnCameraListener() {
            @Override
            public void onCamera() {


                Bundle bundle = new Bundle();

                // One picture only; its path returns under request 609.
                bundle.putInt("max_count", 1);
                Navigator.startActivityForResultWithExtras(context, SuperTakingPictureActivity.class, 609,bundle);
            }
        });
        takingPhone.show();
    }


    private void cropImage(Uri imageUri)
    {
        switch (pendingTarget)
        {
            case typeBackground:
                // Crops to a 16:9 frame capped at 360 by 200 pixels and writes into backgroundUri;
                // the result then arrives as CropUtil.REQUEST_CROP.
                CropUtil.of(imageUri, backgroundUri).withAspectRatio(16, 9).withMaxResultSize(360, 200).start(this);
                break;
            // Any other target, including the initial -1, skips cropping.
            default:break;
        }
    }

    private void cropFromPath(String imagePath)
    {
        cropImage(Uri.fromFile(new File(imagePath)));
    }

    /*===================================初始===================================*/

    private void initKeyboard()
    {
        KeyboardWorkaround.assistActivity(this, new KeyboardWorkaround.OpenListener() {
            @Override
            public void callback(boolean isOpen) {
                // The save buttons are hidden while the soft keyboard is open and shown again when
                // it closes.
                if (isOpen) {
                    buttonLayout.setVisibility(View.GONE);
                } else {
                    buttonLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Running these here means filters and map setup happen once, during onCreate.
        initInputFilters();
        initMap();
    }

    private void initExitDialog()
    {
        exitDialog = new EditOutDialog(context);
        exitDialog.setConfirmListener(new EditOutDialog.OnEditConfirmListener()
        {
            @Override
            public void onConfirm() {
                clearAndFinish();
            }
        });
    }

    public void clearAndFinish()
    {
        // Map overlays, including the pin, are cleared before closing.
        map.clear();
        finish();
    }


    private void initMap()
    {
        map = mapView.getMap();

        // The map acts as a read-only preview: scrolling is off, and the child view at index 1 is
        // hidden when it is an image or zoom control.
        map.getUiSettings().setScrollGesturesEnabled(false);
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls))
        {
            child.setVisibility(View.INVISIBLE);
        }

        mapView.showScaleControl(false);// 去掉比例尺
        mapView.showZoomControls(false);// 去掉缩放按钮
    }

    private void initInputFilters()
    {
        // The phone field takes digits only, capped at 11 characters; the shop name is capped at
        // 12 and the contact name at 6.
        telInput.getmContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] nameFilters = new InputFilter[1];
        nameFilters[0] = new InputFilter.LengthFilter(12);
        nameInput.getmContent().setFilters(nameFilters);
        InputFilter[] contactFilters = new InputFilter[1];
        contactFilters[0] = new InputFilter.LengthFilter(6);
        contactInput.getmContent().setFilters(contactFilters);
        InputFilter[] telFilters = new InputFilter[1];
        telFilters[0] = new InputFilter.LengthFilter(11);
        telInput.getmContent().setFilters(telFilters);
    }

    /*===================================数据===================================*/

    //显示商店
    public void showGroup(MaterialGroup group){
        // A null group leaves the screen unchanged. Otherwise the location state is copied so a
        // later save or map open uses the stored values, and the city field gets the same
        // "province,city" form that saveGroup splits.
        if(group!=null) {
            this.group = group;
            addressText.setText(group.getDetailAdress());
            cityInput.setInputView(group.getProvince()+","+group.getCity());
            province = group.getProvince();
            city = group.getCity();
            latitude = group.getLatitude();
            longitude = group.getLongitude();
            showLocation(new LatLng(latitude, longitude));
        }
    }

    public void showEditorLayout(){
        editorLayout.setVisibility(View.VISIBLE);
    }

    public void showAddButton(){
        addButton.setVisibility(View.VISIBLE);
    }
    public void setTitleText(String text){
        titleName.setText(text);
    }

    //显示地理位置
    public void showLocation(LatLng latLng)
    {	addressPreviewLayout.setVisibility(View.GONE);
        // The preview placeholder is hidden once a real location exists. The pin is draggable with
        // z-index 9, and the camera then centres on the point at zoom 15.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.glocation);
        MarkerOptions option = new MarkerOptions().position(latLng).zIndex(9).icon(bitmap).draggable(true);
        if(marker!=null)
            marker.remove();
        marker = (Marker) map.addOverlay(option);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(15f).build());
        map.setMapStatus(mapStatusUpdate);
    }



    private void handleCropResult(Intent data)
    {
        // A null output Uri means the crop produced no image, which is reported with a toast.
        final Uri outputUri = CropUtil.getOutput(data);
        if (outputUri != null)
        {
            switch (pendingTarget)
            {
                // The cropped file is already at backgroundUri, so it is only displayed here and
                // later uploaded through putFile.
                case typeBackground:
                    Glide.with(this).load(outputUri).into(backgroundImage);
                    break;
            }
        } else
        {
            Toast.makeText(context, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    //检查信息是否完成
    public boolean validateInput()
    {
        // Checks run in order and stop at the first failure. The four input views run their own
        // checks, and the last three cases show a toast here.
        boolean validate = true;
        if (!nameInput.isCompleteAndShowMessage())
            validate = false;
        else if (!contactInput.isCompleteAndShowMessage())
            validate = false;
        else if (!telInput.isCompleteAndShowMessage())
            validate = false;
        else if (!cityInput.isCompleteAndShowMessage())
            validate = false;
        else if (ViewUtils.getTextViewString(addressText).equals("")){
            validate = false;
            ToastUtils.showToast(context, "请手填写街道详细地址");
        }else if(latitude<=0||longitude<=0) {
            validate = false;
            ToastUtils.showToast(context, "请手动设置苗圃场定位");
        }
        else if(typeScope==null){
            validate = false;
            ToastUtils.showToast(context, "请选择主营范围");
        }
        return validate;
    }

    //删除商店
    private void deleteGroup()
    {
        // The URL is the assets endpoint plus "/objectId", with the session token as a query
        // parameter. group must be non-null, and only showGroup sets it.
        final String url = ApiUrls.getAssetsUrl() + "/" + group.getObjectId() + "?sessiontoken=" + User.getUser(context).getSessiontoken();
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        HttpHelper.delete(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleDeleteResult(result);
            }

            public void handleDeleteResult(String result)
            {
                super.onSuccess(result);
                loadingDialog.dismissLoading();
                // The screen closes only when checkError accepts the parsed reply; otherwise it
                // stays open with the loading dialog dismissed.
                if (checkError(JsonUtil.parseObject(result))) {
                    clearAndFinish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure keeps the screen open and shows a network error.
                super.onError(ex, isOnCallback);

                ToastUtils.showNetworkError(context);
                loadingDialog.dismissLoading();
            }
        });
    }

    public void saveGroup(String targetId, boolean isAdd)
    {
        if (!validateInput()) return;
        // Both buttons stay disabled while the upload runs, so a second tap cannot post twice.
        // They are turned back on when the request fails or the response is rejected.
        setButtonsClickable(false);
        String url = ApiUrls.getAssetsUrl();
        // Starts from the user's base parameter map; objectId is added only when an existing group
        // was loaded.
        Map<String, Object> paramsMap = User.getMap(context);
        if (group != null)
            paramsMap.put("objectId", group.getObjectId());
        paramsMap.put("name", nameInput.getContent());
        paramsMap.put("contact_number", telInput.getContent());
        paramsMap.put("contact", contactInput.getContent());
        paramsMap.put("address", ViewUtils.getTextViewString(addressText));
        // "A,B" gives province "A" and city "B"; text without a comma sends the whole text as the
        // province and an empty city.
        String[] citys = cityInput.getContent().split(",");
        paramsMap.put("province", citys[0]);
        paramsMap.put("city", citys.length > 1 ? citys[1] : "");
        paramsMap.put("lat", latitude);
        paramsMap.put("lng", longitude);
        paramsMap.put("intro", ViewUtils.getTextViewString(introInput));
        // typeScope is non-null here because validateInput rejected a null scope above.
        paramsMap.put("tags", typeScope.getUploadJson());
        putFile(paramsMap, "cover", backgroundFile);

        postGroup(url, paramsMap, targetId, isAdd);
    }

    public void postGroup(String url, Map<String, Object> paramsMap, String targetId, boolean isAdd)
    {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        // The adapter's photo paths are uploaded as files under the "pics" field, together with
        // the parameter map.
        HttpHelper.upload(url,paramsMap,(ArrayList) imageAdapter.getPaths(),"pics",new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handlePostResult(result);
            }

            public void handlePostResult(String result)
            {
                // If checkError rejects the response, the screen stays open, the loading dialog is
                // dismissed and the buttons are turned back on.
                if (checkError(JsonUtil.parseObject(result))) {
                    ToastUtils.showToast(context, "发布成功");
                    clearAndFinish();
                } else {
                    setButtonsClickable(true);
                }
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingDialog.dismissLoading();
                ToastUtils.showNetworkError(context);
                setButtonsClickable(true);
            }
        });
    }
    public void putFile(Map<String, Object> map,String name,File file){
        // A null or missing file is skipped, so the request carries no entry for that field.
        if(file!=null&&file.exists()) {
            map.put(name,file);
        }
    }


    /**
     * Fixed id "0" is the targetId for both save buttons.
     */
    public String getDefaultId(){return "0";}



    /*===================================图片===================================*/

    public void initImageList(){
        imageAdapter = new MaterialImageAdapter(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        DensityUtils.dip2px(context, 13);
        // Nested scrolling is turned off, and the list lays out its photos horizontally.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(imageAdapter);
    }

    @Event(R.id.materialGroup_takingItemimageLayout)
    private void onAddItenImage(View view){
        // Calls the subscriber method directly with a new event, so both a tap and a posted
        // ProgressState open the same photo menu.
        showTakingPhoneLayout(new ProgressState());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showTakingPhoneLayout(ProgressState progressState)
    {

        takingItemImage.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void takePhotosInPhone(ShareState shareState)
    {
        // Opens a multi-select picker with a camera option, up to 100 images, with the current
        // paths preselected. The chosen list returns under request 12.
        PhotoPickerIntent intent = new PhotoPickerIntent(context);
        intent.setSelectCountMode(SelectModel.MULTI);
        intent.setShowCamera(true);
        intent.setMaxSelectCount(100);
        intent.setDefaultResult((ArrayList)imageAdapter.getPaths());
        ((Activity)context).startActivityForResult(intent, 12);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void takephotos(LoginState loginState)
    {
        Bundle bundle = new Bundle();

        // The current paths are passed under "photo"; the camera's result arrives under request
        // 601.
        bundle.putStringArrayList("photo", (ArrayList) imageAdapter.getPaths());
        Navigator.startActivityForResultWithExtras(context, SuperiorSquareCameraActivity.class, 601, bundle);
    }

    private void setSelectedPictures(Intent data)
    {
        final ArrayList<String> photos = data.getStringArrayListExtra("select_result");
        if (photos != null)
        {
            // Any non-null result, even an empty one, replaces the whole list, so deselecting
            // everything in the picker empties it.
            imageAdapter.clearPaths();
            imageAdapter.addPaths(photos);
        }
    }

    private void setSquarePictures(Intent data){
        Bundle bundle=data.getExtras();
        final ArrayList<String> photos=bundle.getStringArrayList("pic");

        // Unlike the picker result, a missing or empty list here leaves the current photos
        // untouched.
        if (photos != null && photos.size() > 0)
        {
            imageAdapter.clearPaths();
            imageAdapter.addPaths(photos);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setType(TypeScope typeScope)
    {
        // Each delivered scope replaces the previous one and rebuilds every tag in the flow layout
        // from its type list.
        this.typeScope = typeScope;
        scopeLayout.setAdapter(new TagAdapter<String>(typeScope.getTypeList())
        {

            @Override
            public View getView(FlowLayout parent, int position, String str)
            {
                return createTagView(parent, position, str);
            }

            public View createTagView(FlowLayout parent, int position, String str)
            {
                // Each tag is a newly inflated TextView that is not attached to the parent; the
                // flow layout adds it, styled with a fixed blue background and text colour.
                TextView text = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_acope_text, scopeLayout, false);
                text.setText(str);
                text.setBackgroundResource(R.drawable.blue_while_12);
                text.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.blue_niagara));
                return text;
            }
        });
    }



}

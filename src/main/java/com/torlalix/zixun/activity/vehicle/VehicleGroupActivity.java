/*
 * Form for publishing a vehicle group. The user adds up to five photos, picks one of five vehicle
 * types that decides which size inputs appear, chooses a service area in CityChooseActivity, and
 * fills in contact details. The area arrives as a TypeScope event and is shown as tags after a
 * fixed placeholder tag. submit validates the form, builds parameters from the user map, the form
 * fields, classification JSON and the scope's upload JSON, then uploads them with the photo paths.
 * Success finishes the activity, while failure re-enables the add button.
 */
package com.torlalix.zixun.activity.vehicle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.camera.SuperTakingPictureActivity;
import com.torlalix.zixun.adapter.MaterialImageAdapter;
import com.torlalix.zixun.bean.Ground;
import com.torlalix.zixun.bean.TypeScope;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.dialog.EditOutDialog;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.SelectModel;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.intent.PhotoPickerIntent;
import com.torlalix.zixun.utils.KeyboardWorkaround;
import com.torlalix.zixun.view.InputView;
import com.torlalix.zixun.view.takingphone.TakingPhoneView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VehicleGroupActivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)
    private TextView titleView;

    @ViewInject(R.id.vehicleGroup_recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.vehicleGroup_cityLayout)
    private TagFlowLayout cityLayout;

    @ViewInject(R.id.vehicleGroup_takingPhone)
    private TakingPhoneView takingPhone;

    @ViewInject(R.id.vehicleGroup_addButton)
    public TextView addButton;
    @ViewInject(R.id.vehicleGroup_addItemButton)
    private LinearLayout addItemLayout;

    @ViewInject(R.id.vehicleGroup_introInput)
    public EditText introInput;
    @ViewInject(R.id.vehicleGroup_stopNameInput)
    public EditText stopNameInput;

    @ViewInject(R.id.vehicleGroup_qichediaoButton)
    private TextView qichediaoButton;
    @ViewInject(R.id.vehicleGroup_suichediaoButton)
    private TextView suichediaoButton;
    @ViewInject(R.id.vehicleGroup_yunshuButton)
    private TextView yunshuButton;
    @ViewInject(R.id.vehicleGroup_chacheButton)
    private TextView chacheButton;
    @ViewInject(R.id.vehicleGroup_wajiButton)
    private TextView wajiButton;
    @ViewInject(R.id.vehicleGroup_buttonLayout)
    private RelativeLayout buttonLayout;

    @ViewInject(R.id.vehicleGroup_carLongInput)
    private InputView carLongInput;
    @ViewInject(R.id.vehicleGroup_carWeightInput)
    private InputView carWeightInput;
    @ViewInject(R.id.vehicleGroup_contactInput)
    public InputView contactInput;
    @ViewInject(R.id.vehicleGroup_telInput)
    public InputView telInput;

    public EditOutDialog backHandler;
    private MaterialImageAdapter imageAdapter;
    /**
     * Service area last received from CityChooseActivity. It stays null until then; validateInput
     * rejects that, and onCity uses it to decide whether to pass earlier choices.
     */
    public TypeScope scope;
    /**
     * The pressed vehicle type button, whose text becomes the "type" value in the classification
     * JSON.
     */
    private TextView selectedCarType;
    /**
     * When set, its objectId is added to the upload parameters.
     */
    public Ground ground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_group);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarBlack();
        initViews();
    }

    /**
     * Request code 12 is the picker started in openPhotoPicker and 609 is the camera started in
     * openCamera. Cancelled results and other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            switch (requestCode) {
                case 12:
                    onSelectResult(data);
                    break;
                case 609:
                    onPhotoResult(data);
                    break;
            }
        }
    }

    @Event(R.id.title_leftIcon)
    private void onClose(View v) {
        finish();
    }

    @Event(R.id.vehicleGroup_addButton)
    private void onAdd(View v) {
        submit();
    }

    @Event(R.id.vehicleGroup_cityChoose)
    private void onCity(View v) {
        // Passing the current scope under "key" lets CityChooseActivity restore the earlier
        // selection.
        if (scope == null) {
            Navigator.startActivity(this.context, CityChooseActivity.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("key", scope);
            Navigator.startActivityWithExtras(this.context, CityChooseActivity.class, bundle);
        }
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    private void initViews() {
        setupImages();
        initBackHandler();
        // The tag layout starts with only the placeholder tag, which createTagAdapter inserts into
        // the empty list.
        cityLayout.setAdapter(createTagAdapter(new ArrayList<String>()));
        // The bottom button layout is hidden while the soft keyboard is open and reappears when it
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
    }

    private void initBackHandler() {
        backHandler = new EditOutDialog(context);
        backHandler.setConfirmListener(new EditOutDialog.OnEditConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
    }

    public void setupImages() {
        imageAdapter = new MaterialImageAdapter(context);
        imageAdapter.setOnLimitChangeListener(new MaterialImageAdapter.OnLimitChangeListener() {
            @Override
            public void onLimitChanged(boolean isMax) {
                if (imageAdapter.getPaths().size() >= 5) {
                    addItemLayout.setVisibility(View.GONE);
                } else {
                    addItemLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        DensityUtils.dip2px(context, 13.0F);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(imageAdapter);
    }

    public void showAddButton() {
        addButton.setVisibility(View.VISIBLE);
    }

    @Event(R.id.vehicleGroup_addItemImage)
    private void onAddItenImage(View v) {
        // The listeners are set again on each tap before the chooser is shown; camera and album
        // lead to openCamera and openPhotoPicker.
        takingPhone.setCameraListener(new TakingPhoneView.OnCameraListener() {
            @Override
            public void onCamera() {
                openCamera();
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

    public void openPhotoPicker() {
        PhotoPickerIntent intent = new PhotoPickerIntent(context);
        intent.setSelectCountMode(SelectModel.MULTI);
        intent.setShowCamera(true);
        intent.setMaxSelectCount(5);
        // The current paths are passed in as the preselection, because onSelectResult replaces the
        // whole list with whatever comes back.
        intent.setDefaultResult((ArrayList<String>) imageAdapter.getPaths());
        ((Activity) context).startActivityForResult(intent, 12);
    }

    public void openCamera() {
        Bundle bundle = new Bundle();
        // The camera screen receives the current paths and the same limit of five, and returns
        // under request code 609.
        bundle.putStringArrayList("photo", (ArrayList<String>) imageAdapter.getPaths());
        bundle.putInt("max_count", 5);
        Navigator.startActivityForResultWithExtras(this.context, SuperTakingPictureActivity.class, 609, bundle);
    }

    /**
     * Replaces rather than appends, since the returned list is the full image set. A null list
     * leaves the images unchanged.
     */
    private void onSelectResult(Intent data) {
        ArrayList<String> result = data.getStringArrayListExtra("select_result");
        if (result != null) {
            imageAdapter.clearPaths();
            imageAdapter.addPaths(result);
        }
    }

    /**
     * Unlike the picker result, an empty list is also ignored here, so images are replaced only
     * when the camera returns at least one path.
     */
    private void onPhotoResult(Intent data) {
        Bundle bundle = data.getExtras();
        ArrayList<String> paths = bundle.getStringArrayList("pic");
        if (paths != null && paths.size() > 0) {
            imageAdapter.clearPaths();
            imageAdapter.addPaths(paths);
        }
    }

    /**
     * Receives the area chosen in CityChooseActivity on the main thread, keeps it for submit and
     * onCity, and redraws the tags from its type list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setScope(TypeScope scope) {
        this.scope = scope;
        cityLayout.setAdapter(createTagAdapter(scope.getTypeList()));
    }

    /**
     * Null becomes an empty list. The placeholder is inserted at index 0 of the given list, so [A,
     * B] becomes [placeholder, A, B] and real tags start at position 1.
     */
    private TypeTagAdapter createTagAdapter(List<String> types) {
        if (types == null) {
            types = new ArrayList<>();
        }
        types.add(0, "添加标签");

        return new TypeTagAdapter(types);
    }

    @Event({R.id.vehicleGroup_qichediaoButton,
            R.id.vehicleGroup_suichediaoButton,
            R.id.vehicleGroup_yunshuButton,
            R.id.vehicleGroup_chacheButton,
            R.id.vehicleGroup_wajiButton})
    private void onCar(View v) {
        // The pressed button is remembered first. All buttons and size inputs are then reset, so
        // only this type stays selected and only its inputs show.
        selectedCarType = (TextView) v;
        resetCarTypes();
        v.setSelected(true);
        switch (v.getId()) {
            case R.id.vehicleGroup_qichediaoButton:
                carWeightInput.setVisibility(View.VISIBLE);
                break;
            case R.id.vehicleGroup_suichediaoButton:
                carLongInput.setVisibility(View.VISIBLE);
                carWeightInput.setVisibility(View.VISIBLE);
                break;
            case R.id.vehicleGroup_yunshuButton:
                carLongInput.setVisibility(View.VISIBLE);
                break;
            case R.id.vehicleGroup_chacheButton:
                carWeightInput.setVisibility(View.VISIBLE);
                break;
            // This type reuses the weight input under another title; resetCarTypes restores the
            // default title on the next press.
            case R.id.vehicleGroup_wajiButton:
                carWeightInput.setTitle("吨位");
                carWeightInput.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Also empties both size inputs, so switching types discards values typed for the previous
     * type.
     */
    private void resetCarTypes() {
        qichediaoButton.setSelected(false);
        suichediaoButton.setSelected(false);
        yunshuButton.setSelected(false);
        chacheButton.setSelected(false);
        wajiButton.setSelected(false);
        carLongInput.setVisibility(View.GONE);
        carWeightInput.setVisibility(View.GONE);
        carWeightInput.setTitle("吊重");
        carLongInput.setInputView("");
        carWeightInput.setInputView("");
    }

    /**
     * Checks run in this order and stop at the first failure, each with its own message: images,
     * vehicle type, visible size inputs, a non-empty scope, then contact and phone. Hidden size
     * inputs are skipped. Because of the &&, the phone message appears only once the contact is
     * complete.
     */
    public boolean validateInput() {
        if (imageAdapter.getPaths().isEmpty()) {
            ToastUtils.showToast(context, "请先添加图片");
            return false;
        }
        if ("".equals(ViewUtils.getTextViewString(selectedCarType))) {
            ToastUtils.showToast(context, "请先选择车辆类型");
            return false;
        }
        if (carLongInput.getVisibility() == View.VISIBLE) {
            if (!carLongInput.isCompleteAndShowMessage()) {
                return false;
            }
        }
        if (carWeightInput.getVisibility() == View.VISIBLE) {
            if (!carWeightInput.isCompleteAndShowMessage()) {
                return false;
            }
        }
        if (scope == null) {
            ToastUtils.showToast(context, "请先选择服务区域");
            return false;
        } else {
            if (scope.isNull()) {
                ToastUtils.showToast(context, "请先选择服务区域");
                return false;
            }
        }
        return contactInput.isCompleteAndShowMessage() && telInput.isCompleteAndShowMessage();
    }

    public void submit() {
        if (validateInput()) {
            // Disabled to block repeat submits. onError or a failed server result turns it back on.
            addButton.setClickable(false);
            String url = ApiUrls.getCarriageUrl();
            Map<String, Object> maps = User.getMap(context);
            // objectId is sent only when a ground is set; otherwise the request carries no id.
            if (ground != null) {
                maps.put("objectId", ground.getObjectId());
            }
            maps.put("contact_number", this.telInput.getContent());
            maps.put("contact", this.contactInput.getContent());
            maps.put("remark", ViewUtils.getEditTextString(introInput));
            maps.put("carriage_name", ViewUtils.getEditTextString(stopNameInput));
            maps.put("classification", buildClassificationJson());
            maps.put("area", scope.getUploadJson());
            uploadVehicleGroup(url, maps);
        }
    }

    /**
     * Empty inputs are left out, and hidden inputs are always empty after resetCarTypes. For a
     * type that shows only the length input, the JSON holds just "type" and "width", because the
     * length value is sent under "width".
     */
    private String buildClassificationJson() {
        JSONObject json = new JSONObject();
        JsonUtil.putString(json, "type", ViewUtils.getTextViewString(selectedCarType));
        if (!carWeightInput.getContent().equals("")) {
            JsonUtil.putString(json, "weight", carWeightInput.getContent());
        }
        if (!carLongInput.getContent().equals("")) {
            JsonUtil.putString(json, "width", carLongInput.getContent());
        }
        return json.toString();
    }

    /**
     * Uploads the parameters together with the image paths as files under "pics". The loading
     * dialog is dismissed on both outcomes.
     */
    public void uploadVehicleGroup(String url, Map<String, Object> maps) {
        final LoadingDialog loadingDialog = new LoadingDialog(this.context);
        HttpHelper.upload(url, maps, (ArrayList<String>) imageAdapter.getPaths(), "pics", new ResultCallback<String>(this.context) {
            @Override
            public void onSuccess(String response) {
                JSONObject json = JsonUtil.parseObject(response);
                // When checkError accepts the result the screen closes; otherwise the button
                // becomes clickable again so the user can retry.
                if (checkError(json)) {
                    ToastUtils.showToast(VehicleGroupActivity.this.context, "发布成功");
                    finishActivity();
                } else {
                    addButton.setClickable(true);
                }
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingDialog.dismissLoading();
                ToastUtils.showNetworkError(VehicleGroupActivity.this.context);
                addButton.setClickable(true);
            }
        });
    }

    public void finishActivity() {
        finish();
    }

    /**
     * Adapter for the area tags. Position 0 is the placeholder from createTagAdapter and gets a
     * dashed gray style, and every other position gets a green style.
     */
    class TypeTagAdapter extends TagAdapter<String> {

        public TypeTagAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            return createTagView(parent, position, s);
        }

        public View createTagView(FlowLayout parent, int position, String sortName) {
            TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_acope_text, cityLayout, false);
            tv.setText(sortName);
            if (position == 0) {
                tv.setBackgroundResource(R.drawable.gray_white_dash_rounded_12);
                tv.setTextColor(ContextCompat.getColor(context, R.color.default_text_show));
            } else {
                tv.setBackgroundResource(R.drawable.green_4f_while_12);
                tv.setTextColor(ContextCompat.getColor(context, R.color.jungle_green));
            }
            return tv;
        }
    }
}

/*
 * Collects the legal representative's name and ID-card photo for creating or upgrading a company,
 * then either passes everything on to BuildTeamCompleteActivity or posts it to the server.
 * onCreate picks the flow mode once, from a saved count. A positive count gives mode 0, which
 * forwards the data to the next screen; any other value gives mode 1, which submits from here. The
 * photo is taken or picked through PhotoPicker, cropped, and its cropped file path is stored;
 * onActivityResult drives that chain, starting after the camera permission screen. isSubmitReady
 * runs again after each text change and each finished crop, so the buttons' look follows the
 * input, and both buttons share one click branch.
 */
package com.torlalix.zixun.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.SelectType;
import com.torlalix.zixun.bean.StringValue;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.ListDialog;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.PhotoPicker;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.activity.UpgradeAct;
import com.torlalix.zixun.sunysan.event.CountHolder;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.utils.PermissionsChecker;
import com.torlalix.zixun.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

//企业法人信息
public class BuildCompanyPersonActivity extends BaseActivity {
    private ImageView photoView;
    private TextView completeButton,//提交按钮
                     titleText, //标题
                     descriptionText, //说明
                     photoHintText; //图片说明文字
    private ImageView nextButton;
    private EditText legalPersonInput; //法人姓名输入框
    /**
     * legalPersonIdentifyPath stays null until a crop finishes, and readiness checks depend on
     * that; the licence path and company name come from the starting intent's extras in bindTexts.
     */
    private String legalPersonIdentifyPath, //法人身份证路径
                   businessLicencePath, //营业执照路径
                   companyName, //公司名称
                   recordId, contacts, contactNumber;
    private Bundle extras;
    /**
     * type defaults to -1 when the extra is missing; only type 1 selects the create-company URL
     * and contact fields in submit.
     */
    private int buildCompanyId,
            flowMode, //路由模式
            type; //创建类型 1为创建企业
    private PermissionsChecker permissionsChecker;
    /**
     * The camera permission is checked on each resume and again before the photo chooser opens.
     */
    static final String[] cameraPermissions = new String[] {Manifest.permission.CAMERA};

    private PhotoPicker imagePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_person_indify);
        // Registers this screen with the shared ActivityStack that later flow steps use to clear
        // screens.
        ActivityStack.getInstance().pushActivity(this);
        type = getIntent().getIntExtra("type", -1);
        buildCompanyId = getIntent().getIntExtra("build_company", -1);
        recordId = getIntent().getStringExtra("id");
        contacts = getIntent().getStringExtra("contacts");
        contactNumber = getIntent().getStringExtra("contact_number");
        permissionsChecker = new PermissionsChecker(this);

        //根据保存的计数判断流程
        int pcount = SessionUtils.getIntPref(this, SessionUtils.privateGroundCountKey);
        if (pcount > 0) {
            flowMode = 0;
        } else
            flowMode = 1;
        // initViews must run before bindTexts, because bindTexts writes into the views found
        // there.
        initViews();
        bindTexts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Request code 0 lets onActivityResult react to the permission screen's grant or denial.
        if(permissionsChecker.lacksPermissions(cameraPermissions)) {
            PermissionsActivity.startForResult(this, 0, cameraPermissions);
        }
    }

    //给文字赋值
    private void bindTexts() {
        // Output size is 180dp in pixels, with height at three quarters by integer division, e.g.
        // 360px wide gives 270px high, matching the 4:3 crop aspect set below.
        int width = DensityUtils.dp2px(context, 180.0F);
        int height = width * 3 / 4;
        imagePicker = new PhotoPicker(context, "legal_person_identify");
        imagePicker.setAspectX(4);
        imagePicker.setAspectY(3);
        imagePicker.setOutputWidth(width);
        imagePicker.setOutputHeight(height);
        extras = getIntent().getExtras();
        businessLicencePath = extras.getString("business_licence");
        companyName = extras.getString("name");

        titleText.setText("请提供企业法定代表\n人姓名与身份证照片");
        descriptionText.setText("个体商户请提供经营者姓名和经营者\n身份证正面照片。");
        legalPersonInput.setHint("请输入法定代表人名称");
        // Each edit of the name re-runs isSubmitReady so the buttons update as the user types.
        addTextWatcher(legalPersonInput);
        photoHintText.setText("请提供法定代表人身份证正面照片");
    }

    //提交
    private void submit() {
        // The loading dialog is dismissed in both onSuccess and onError.
        final LoadingDialog loading = new LoadingDialog(context);
        Map<String, Object> map = User.getMap(context);
        String url;
        // Type 1 creates a company and adds the contact fields; any other type upgrades the record
        // named by recordId.
        if(type == 1) {
            url = ApiUrls.getCreateCompanyUrl();
            map.put("contacts", contacts);
            map.put("contact_number", contactNumber);
        }
        else {
            url = ApiUrls.getGroupUpgradeUrl(recordId);
        }
        map.put("name", companyName);
        map.put("legal_person", ViewUtils.getEditTextString(legalPersonInput));
        // Files are put into the map as File objects for upload; submit only runs after
        // isSubmitReady confirms a cropped photo path exists.
        map.put("legal_person_identify", new File(legalPersonIdentifyPath));
        map.put("business_licence", new File(businessLicencePath));

        HttpHelper.postAsync(url, map, new ResultCallback<String>(context){

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loading.dismissLoading();
                // Only a response that passes checkError continues; otherwise the screen stays
                // open.
                if (checkError(JsonUtil.parseObject(result))) {
                    // Broadcasts a CountHolder of 1 on EventBus to any subscribers.
                    EventBus.getDefault().post(new CountHolder(1));
                    if (flowMode == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        Navigator.startActivityWithExtras(context, BuildTeamCompleteActivity.class, bundle);
                        // Clearing the earlier flow screens from ActivityStack keeps back
                        // navigation from returning into the finished flow.
                        ActivityStack.getInstance().removeMatching(BuildCompanyFormActivity.class);
                        ActivityStack.getInstance().removeMatching(BuildCompanyActivity.class);
                        ActivityStack.getInstance().removeMatching(BuildTeamActivity.class);
                        ActivityStack.getInstance().removeMatching(UpgradeAct.class);
                        finish();
                    }
                    else {
                        ActivityStack.getInstance().removeMatching(BuildCompanyFormActivity.class);
                        ActivityStack.getInstance().removeMatching(BuildCompanyActivity.class);
                        ActivityStack.getInstance().removeMatching(BuildTeamActivity.class);
                        ActivityStack.getInstance().removeMatching(UpgradeAct.class);
                        finish();
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Network failures show a toast and close the loading dialog but keep the entered
                // data on screen.
                ToastUtils.showNetworkError(context);
                loading.dismissLoading();
            }
        });
    }

    //初始化控件
    private void initViews() {
        photoView = (ImageView) findViewById(R.id.company_person_indify_photo);
        legalPersonInput = (EditText) findViewById(R.id.company_person_indify_edit);
        completeButton = (TextView) findViewById(R.id.company_person_indify_complete);
        nextButton = (ImageView) findViewById(R.id.company_person_indify_next);
        titleText = (TextView) findViewById(R.id.big_text_demo_title);
        descriptionText = (TextView) findViewById(R.id.big_text_demo_vfp);
        photoHintText = (TextView) findViewById(R.id.company_person_indify_text);

        // Back and take-photo buttons stay local, since only their listeners are needed.
        ImageView backButton = (ImageView) findViewById(R.id.big_text_demo_back);
        ImageView takePhotoButton = (ImageView) findViewById(R.id.company_person_indify_takephoto);
        nextButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        takePhotoButton.setOnClickListener(clickListener);
        completeButton.setOnClickListener(clickListener);
    }

    //弹出相册或者拍照
    private void showPhotoChooser() {
        // List order sets the click positions: 0 is camera, 1 is gallery.
        ArrayList<SelectType> list = new ArrayList<>();
        list.add(new SelectType("拍摄",R.drawable.takephoto));
        list.add(new SelectType("相册",R.drawable.camamer));
        final ListDialog dialog = new ListDialog(context, list);
        dialog.setListBackground(R.drawable.white_white_rounded_25);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        imagePicker.takePhoto();
                        break;
                    case 1:
                        imagePicker.pickFromGallery();
                        break;
                }
                // The dialog closes after either choice.
                dialog.dismissDialog();
            }
        });
    }

    //点击监听
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Next and complete share one branch; flowMode decides between forwarding and
                // submitting.
                case R.id.company_person_indify_next:
                case R.id.company_person_indify_complete:
                    // Mode 0 stops here unless name and photo are both present.
                    if (flowMode == 0) {//把数据传到下一步
                        if (!isSubmitReady())
                            break;
                        Bundle bundle = new Bundle();
                        bundle.putInt("build_company", buildCompanyId);
                        bundle.putInt("type", 1);
                        bundle.putString("name", companyName);
                        bundle.putString("legal_person", ViewUtils.getEditTextString(legalPersonInput));
                        bundle.putString("legal_person_identify", legalPersonIdentifyPath);
                        bundle.putString("business_licence", businessLicencePath);
                        bundle.putString("id", recordId);
                        // "type" is forced to 1 for the next screen, while "typeInt" carries this
                        // screen's original type.
                        bundle.putInt("typeInt", type);
                        bundle.putString("contacts", contacts);
                        bundle.putString("contact_number", contactNumber);
                        Navigator.startActivityWithExtras(context, BuildTeamCompleteActivity.class, bundle);
                    }
                    else {//提交
                        if (isSubmitReady()) {
                            submit();
                        }
                    }
                    break;
                case R.id.big_text_demo_back://返回
                    finish();
                    break;
                case R.id.company_person_indify_takephoto://选择拍照或者相册
                    // Without the permission, the permission screen opens first, and a grant shows
                    // the chooser from onActivityResult.
                    if(permissionsChecker.lacksPermissions(cameraPermissions)) {
                        PermissionsActivity.startForResult(BuildCompanyPersonActivity.this, 0, cameraPermissions);
                    }
                    else
                        showPhotoChooser();
                    break;
            }
        }
    };

    //回传数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A denied camera permission closes this screen after the toast.
        if (requestCode == 0 && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            ToastUtils.showToast(context, "请到设置允许拍照权限");
            finish();
        }
        else if(requestCode == 0 && resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
            showPhotoChooser();
            return;
        }
        // A cancelled pick, capture or crop ends here without changing the stored path.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            // Gallery result: crop the returned image URI.
            case StringValue.RESULT_ALBUM_CROP_PATH:
                imagePicker.startCropUri(data.getData());
                break;
            // Camera result: crop the image saved at the picker's capture URI.
            case StringValue.RESULT_CAMERA_ONLY: {
                imagePicker.startCropUri(imagePicker.captureUri);
            }
            break;
            // Crop done: store the cropped file path, show it, and refresh the buttons.
            case StringValue.RESULT_CAMERA_CROP_PATH_RESULT: {
                legalPersonIdentifyPath = imagePicker.cropFile.getAbsolutePath();
                UIUtils.loadFile(context, new File(legalPersonIdentifyPath), photoView);
                isSubmitReady();
            }
            break;
        }
    }

    //判断数据是否可以提交 或者流程到哪一步
    private boolean isSubmitReady() {
        // Mode 0 swaps the next icon to the submit icon and returns true only when a photo path
        // exists and the name is non-empty; e.g. a name with no photo falls through to false.
        if(flowMode == 0){
            if(legalPersonIdentifyPath != null && !ViewUtils.getEditTextString(legalPersonInput).equals("")){
                nextButton.setImageResource(R.drawable.submit_white_icon);
                return true;
            }
        }
        else {
            // Mode 1 sets the complete button background on every check, then returns whether both
            // photo and name are present.
            completeButton.setBackgroundDrawable(UIUtils.getDrawable(context, R.drawable.white_half_soild_coner_50));
            return legalPersonIdentifyPath != null && !ViewUtils.getEditTextString(legalPersonInput).equals("");
        }
        return false;
    }

    //初始化监听
    public void addTextWatcher(EditText editText) {
        // Only afterTextChanged does any work; the other two callbacks are empty.
        editText.addTextChangedListener(new TextWatcher() {
            /**
             * 编辑框内容改变前触发
             */
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            /**
             * 编辑框内容改变时触发
             */
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            /**
             * 编辑框内容改变后触发
             */
            public void afterTextChanged(Editable s) {
                isSubmitReady();
            }
        });
    }

}

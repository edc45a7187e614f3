/*
 * Lets the user edit a group or company record passed in as a serialized TACMsg under the "tacmsg"
 * extra: its introduction, contact person, contact phone and avatar. initData fills the form from
 * that record and picks labels and background by whether its type is "group". Clicks open the
 * introduction editor, a camera-permission check or the photo picker, and onActivityResult routes
 * each reply back into the views. saveCompany posts the edited fields, plus a cropped avatar if
 * the picker produced one, to the group URL for the record's objectId, and on success finishes
 * with that objectId as the result.
 */
package com.torlalix.zixun.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.StringValue;
import com.torlalix.zixun.bean.TACMsg;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.FilePathUtils;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.PhotoPicker;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.utils.PermissionsChecker;
import com.torlalix.zixun.utils.UIUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

public class ModifyCompanyActivity extends BaseActivity {

    private TextView headTitle;
    private TextView headNext;
    private ImageView headBack;
    private TextView introEdit;
    private TextView teamPhone;
    private TextView teamContact;
    private TextView teamIntroduce;
    private TextView teamName;
    private TextView headText;
    private EditText contactEdit;
    private EditText phoneEdit;
    private RelativeLayout convertLayout;
    private ImageView convertImage;
    private ImageView convertImageEdit;
    private ImageView backgroundImage;
    private PhotoPicker imagePicker;

    private PermissionsChecker permissionsChecker;
    /**
     * Checked before opening the photo picker; if any is missing, PermissionsActivity starts with
     * request code 0, whose reply onActivityResult handles.
     */
    static final String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA
    };

    /**
     * Record under edit, read in initData; its objectId builds both the save URL and the result
     * bundle, so it must be set before saveCompany runs.
     */
    private TACMsg tacMsg;
    private int companyMode = 0;//0:群组 1:企业

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_company);
        ActivityStack.getInstance().pushActivity(this);

        permissionsChecker = new PermissionsChecker(this);
        initViews();
        initData();
    }

    private void initViews() {
        headTitle = (TextView) findViewById(R.id.main_head_item);
        headNext = (TextView) findViewById(R.id.main_head_next);
        headBack = (ImageView) findViewById(R.id.main_head_back);
        introEdit = (TextView) findViewById(R.id.modify_company_edit);
        teamPhone = (TextView) findViewById(R.id.modify_company_team_phone);
        teamContact = (TextView) findViewById(R.id.modify_company_team_contact);
        teamIntroduce = (TextView) findViewById(R.id.modify_company_team_introudce);
        teamName = (TextView) findViewById(R.id.modify_company_team_name);
        headText = (TextView) findViewById(R.id.text_head);

        contactEdit = (EditText) findViewById(R.id.modify_company_team_editText);
        phoneEdit = (EditText) findViewById(R.id.modify_company_team_edit_phone);

        convertLayout = (RelativeLayout) findViewById(R.id.convert_img_rel);
        convertImage = (ImageView) findViewById(R.id.convert_img);
        convertImageEdit = (ImageView) findViewById(R.id.convert_img_edit);
        backgroundImage = (ImageView) findViewById(R.id.convert_img_bg);

        introEdit.setOnClickListener(clickListener);
        headBack.setOnClickListener(clickListener);
        headNext.setOnClickListener(clickListener);
        convertImageEdit.setOnClickListener(clickListener);
        convertImage.setOnClickListener(clickListener);
    }


    private void initData() {
        headNext.setText("保存");
        headTitle.setText("企业转换与管理");
        headBack.setImageResource(R.drawable.grayback);

        Bundle bundle = getIntent().getExtras();
        // Callers must supply extras holding a TACMsg under "tacmsg"; the bundle and the record
        // are dereferenced below without null checks.
        tacMsg = (TACMsg) bundle.getSerializable("tacmsg");

        // Crop settings fix a 4:3 aspect with 800x600 output, matching the 4:3 avatar area sized
        // further down.
        imagePicker = new PhotoPicker(context, "tachead");
        imagePicker.setAspectX(4);
        imagePicker.setAspectY(3);
        imagePicker.setOutputWidth(800);
        imagePicker.setOutputHeight(600);

        // Any type other than exactly "group" selects company mode; a null type throws here.
        if (!tacMsg.type.equals("group")) {
            companyMode = 1;
        }

        if (companyMode == 1) {
            teamContact.setText("企业联系人");
            teamPhone.setText("企业联系电话");
            teamIntroduce.setText("企业介绍");
            teamIntroduce.setText("企业简介");

            headText.setText("请添加企业头像");

            backgroundImage.setImageResource(R.drawable.buildcompany);
        } else {
            backgroundImage.setImageResource(R.drawable.buildteam);
        }

        teamName.setText(tacMsg.name);

        // An empty or null intro shows a placeholder prompt, which saveCompany maps back to an
        // empty string.
        if (!TextUtils.isEmpty(tacMsg.intro))
            introEdit.setText(tacMsg.intro);
        else
            introEdit.setText("请编辑简介");

        contactEdit.setText(tacMsg.contacts);
        phoneEdit.setText(tacMsg.contact_number);

        int width = DensityUtils.getScreenWidth(context);
        // The avatar area spans the screen width at 4:3; for a 1080-pixel width, height is 1080 *
        // 3 / 4 = 810 by integer division.
        int height = width * 3 / 4;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        convertLayout.setLayoutParams(layoutParams);

        // With no avatar URL the edit icon is hidden, leaving a tap on the image itself to pick a
        // photo; avatar must not be null.
        if (!tacMsg.avatar.equals(""))
            UIUtils.loadUrl(context, tacMsg.avatar, convertImage);
        else
            convertImageEdit.setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the permission request started by the click listener: a grant opens
        // the picker at once, a denial shows a toast.
        if (requestCode == 0 && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            ToastUtils.showToast(context, "请到设置允许拍照权限");

        } else if (requestCode == 0 && resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
            imagePicker.showPickDialog(context);
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case StringValue.RESULT_CAMERA_CROP_PATH_RESULT:
                    String path = FilePathUtils.getPath((Activity) context, imagePicker.cropUri);
                    File file = new File(path);
                    UIUtils.loadFile(context, file, convertImage);
                    break;
                case StringValue.RESULT_ALBUM_CROP_PATH:
                    imagePicker.startCropUri(data.getData());
                    break;
                case StringValue.RESULT_CAMERA_ONLY:
                    imagePicker.startCropUri(imagePicker.captureUri);
                    break;
                // 300 is the request code used when launching IntroduceComActivity; its reply
                // carries the edited text under "introduce".
                case 300:
                    Bundle bundle = data.getExtras();
                    introEdit.setText(bundle.getString("introduce"));
                    break;
            }
        }
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_head_back:
                    ModifyCompanyActivity.this.finish();
                    break;
                case R.id.main_head_next:
                    saveCompany();
                    break;
                case R.id.modify_company_edit:
                    Bundle bundle = new Bundle();
                    bundle.putString("introduce", introEdit.getText().toString());
                    // The current text, placeholder included, goes to the editor, which replies to
                    // onActivityResult under request code 300.
                    Navigator.startActivityForResultWithExtras(context, IntroduceComActivity.class, 300, bundle);
                    break;
                case R.id.convert_img:
                case R.id.convert_img_edit:
                    if (permissionsChecker.lacksPermissions(cameraPermissions)) {
                        PermissionsActivity.startForResult(ModifyCompanyActivity.this, 0, cameraPermissions);
                    } else {
                        imagePicker.showPickDialog(context);
                    }

                    break;
            }
        }
    };

    public void saveCompany() {
        loadingDialog = new LoadingDialog(context);

        String url = ApiUrls.getGroupUrl() + "/" + tacMsg.objectId;
        Map<String, Object> map = User.getMap(context);
        // The avatar is sent only when the picker's crop file has nonzero length, so an unchanged
        // avatar stays out of the request.
        if (imagePicker.cropFile.length() > 0)
            map.put("avatar", imagePicker.cropFile);
        String intro = introEdit.getText().toString();
        // Sending the placeholder would store it as the real introduction, so it becomes an empty
        // string.
        map.put("intro", intro.equals("请编辑简介") ? "" : intro);
        map.put("contacts",contactEdit.getText().toString());
        map.put("contact_number",phoneEdit.getText().toString());

        HttpHelper.postAsync(url, map, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String response) {
                JSONObject jsonObject = JsonUtil.parseObject(response);
                // Only a response that checkError accepts finishes the screen, returning the
                // objectId so the caller can locate the changed record.
                if (checkError(jsonObject)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("objectId",tacMsg.objectId);
                    Navigator.finishWithResult((Activity) context, bundle);
                }
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On failure the form stays as it was, so the user can press save again.
                loadingDialog.dismissLoading();
                ToastUtils.showNetworkError(context);
            }
        });

    }
}

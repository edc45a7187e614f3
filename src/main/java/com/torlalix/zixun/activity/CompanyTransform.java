/*
 * Shows one team or company record, fetched by the id in the launching intent, and lets the user
 * open the related screens and upload an avatar when none is set. The flow runs onCreate →
 * loadInfo (GET on the group URL) → a TACMsg built from "results" → showTeamInfo, which sets
 * teamType and calls updateUpgradeState. Clicks, activity results and the EventBus handler all
 * share tacMsg, teamType and imagePicker. onActivityResult chains the camera permission result,
 * capture or album pick, crop and finally uploadAvatar.
 */
package com.torlalix.zixun.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.StringValue;
import com.torlalix.zixun.bean.TACMsg;
import com.torlalix.zixun.bean.User;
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
import com.torlalix.zixun.sunysan.activity.ChildManageAct;
import com.torlalix.zixun.sunysan.activity.UpgradeAct;
import com.torlalix.zixun.sunysan.event.CountHolder;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.utils.PermissionsChecker;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.ReleaseView;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CompanyTransform extends BaseActivity {

    private TextView headTitle,headNext,teamName,teamIntro;
    private TextView buildTimeView,replyView,contactLabel,contactPersonView,headText;
    private TextView contactPhoneLabel,contactPhoneView;
    private ReleaseView indifyView,addChildView,payMethodView,buildTeamView,childManagerView;
    private ImageView headBack,imgView,imgEditView,adminIcon,bgImageView;
    private String objectId;
    /**
     * Null until the first successful load, so most click cases return early before then.
     */
    private TACMsg tacMsg;
    /**
     * Created in showTeamInfo only when the loaded avatar is empty, so every picker call sits
     * behind the same empty-avatar check.
     */
    private PhotoPicker imagePicker;
    private LoadingDialog loadingDialog;

    // 0:group 1:company
    private int teamType=0;
    /**
     * Sent as the request code when opening the edit screen; onActivityResult matches it with the
     * literal case 300.
     */
    private int modifyRequestCode=300;
    private RelativeLayout imgLayout;

    static final String[] cameraPermissions = {
            Manifest.permission.CAMERA
    };
    private PermissionsChecker permissionsChecker;

    /**
     * initViews must run before loadInfo, because the load callback writes into the views;
     * getExtras() must be non-null and carry the group id.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_team_convert);
        ActivityStack.getInstance().pushActivity(this);
        permissionsChecker = new PermissionsChecker(CompanyTransform.this);
        initViews();
        Bundle bundle = getIntent().getExtras();
        objectId=bundle.getString(SessionUtils.defaultGroupKey);
        loadInfo(objectId);
    }

    /**
     * One listener for every clickable view bound in initViews, dispatched on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){

                case R.id.main_head_back:
                    finish();
                    break;
                case R.id.convert_build_team_company:
                    Navigator.startActivity(context, BuildTeamActivity.class);
                    break;
                case R.id.main_head_next:
                    if (tacMsg == null) break;
                    Bundle bun = new Bundle();
                    bun.putSerializable("tacmsg", tacMsg);
                    Navigator.startActivityForResultWithExtras(
                            context, ModifyCompanyActivity.class, modifyRequestCode, bun);
                    break;
                // Routing depends on teamType and g_status: a company always gets CheckActiviy
                // with type 1, while a group with "-2" goes to UpgradeAct; a group with any status
                // other than "0", "-1", "-2" or "1" opens nothing.
                case R.id.convert_company_indify:
                    if (tacMsg == null) break;
                    Bundle bundle = new Bundle();
                    if(teamType==1){
                        bundle.putInt("type",1);
                        bundle.putString("id",tacMsg.objectId);
                        bundle.putString("g_status",tacMsg.g_status);
                        Navigator.startActivityWithExtras(context,CheckActiviy.class,bundle);
                    }else if(teamType==0){
                        // g_status must be non-null for these equals calls.
                        if(tacMsg.g_status.equals("0")||tacMsg.g_status.equals("-1")){
                            bundle.putInt("type",0);
                            bundle.putString("g_status", tacMsg.g_status);
                            bundle.putString("id",tacMsg.objectId);
                            Navigator.startActivityWithExtras(context,CheckActiviy.class,bundle);
                        }else if(tacMsg.g_status.equals("-2")){
                            bundle.putInt("type",0);
                            bundle.putString("id",tacMsg.objectId);
                            Navigator.startActivityWithExtras(context,UpgradeAct.class,bundle);
                        } else if(tacMsg.g_status.equals("1")){
                            bundle.putInt("type",1);
                            bundle.putString("id",tacMsg.objectId);
                            bundle.putString("g_status",tacMsg.g_status);
                            Navigator.startActivityWithExtras(context,CheckActiviy.class,bundle);
                        }
                    }
                    break;

                case R.id.convert_addchild_account:
                    if (tacMsg == null) break;
                    Bundle bundles = new Bundle();
                    bundles.putSerializable("id",tacMsg.objectId);
                    Navigator.startActivityWithExtras(context,AddChildAccountActivity.class,bundles);
                    break;
                // Uses the intent's objectId rather than tacMsg, so this works even before the
                // record has loaded.
                case R.id.convert_child_manager:
                    Bundle bu = new Bundle();
                    bu.putString("id", objectId);
                    Navigator.startActivityWithExtras(context,ChildManageAct.class,bu);
                    break;
                case R.id.convert_img:
                    if (tacMsg == null) break;
                    // With CAMERA missing, the permission screen opens with request code 0 and its
                    // answer comes back through onActivityResult.
                    if (permissionsChecker.lacksPermissions(cameraPermissions)) {
                        PermissionsActivity.startForResult(CompanyTransform.this, 0, cameraPermissions);
                    } else {
                        // Once an avatar exists, tapping the image does nothing.
                        if(tacMsg.avatar.equals("")){
                            imagePicker.showPickDialog(context);
                        }
                    }
                    break;
            }
        }
    };


    //显示团队或者企业信息
    private void showTeamInfo(){
        // Must only run after tacMsg is set. A "group" type gives teamType 0, and any other type
        // gives 1; updateUpgradeState and the indify click both read this value.
        headNext.setText("编辑");
        headTitle.setText("企业转换与管理");

        if(tacMsg.type.equals("group")){
            teamType=0;
            headText.setText("请添加团队头像");
            bgImageView.setImageResource(R.drawable.buildteam);
        }else{
            teamType=1;
            headText.setText("请添加企业头像");
            bgImageView.setImageResource(R.drawable.buildcompany);
        }
        // Needs teamType, which is set just above.
        updateUpgradeState();

        teamName.setText(tacMsg.name);
        teamIntro.setText(tacMsg.intro);

        buildTimeView.setText("建立时间：" + tacMsg.createdAt);
        contactPersonView.setText(tacMsg.contacts);
        contactPhoneView.setText(tacMsg.contact_number);
        childManagerView.fillContent("子账号管理",false);
        addChildView.fillContent("添加子账号",false);
        payMethodView.fillContent("收款方式",false);
        buildTeamView.fillContent("建立团队或企业",false);

        if(tacMsg.type.equals("group")){
            adminIcon.setImageResource(R.mipmap.admin_group_ico);
        }else{
            adminIcon.setImageResource(R.mipmap.admin_company_ico);
        }

        // With reply_ratio "80%" and reply_time "2h", msg is the 11-character prefix plus
        // "80%/2h", and the span from 11 to msg.length() colours only "80%/2h" green.
        String msg="回复率/平均回复时间:" + tacMsg.reply_ratio + "/" + tacMsg.reply_time;
        String prefix = "回复率/平均回复时间:";
        SpannableString span = new SpannableString(msg);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#11a63a"));
        span.setSpan(colorSpan, prefix.length(), msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        replyView.setText(span);
        // The reply line is filled in but then hidden.
        replyView.setVisibility(View.GONE);
        // 4:3 crop with an 800×600 output, the same ratio as the image area sized below.
        if(tacMsg.avatar.equals("")) {
            imagePicker = new PhotoPicker(context, "tachead");
            imagePicker.setAspectX(4);
            imagePicker.setAspectY(3);
            imagePicker.setOutputWidth(800);
            imagePicker.setOutputHeight(600);
        }

        int screenWidth = DensityUtils.getScreenWidth(context);
        // Integer division: a 1080-pixel-wide screen gives 810, so the image area stays 4:3.
        int imageHeight = screenWidth * 3 / 4;
        imgLayout.setLayoutParams(new LinearLayout.LayoutParams(
                screenWidth, imageHeight
        ));

        imgEditView.setVisibility(View.GONE);
        if(!tacMsg.avatar.equals("")) UIUtils.loadUrl(context, tacMsg.avatar, imgView);

    }

    /**
     * Reused after the edit screen returns, with the id from its result; the objectId field stays
     * unchanged. The dialog is dismissed on both success and error.
     */
    public void loadInfo(final String sourceId) {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }



        HttpHelper.get(ApiUrls.getGroupUrl() + "/" + sourceId, User.getMap(context), new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String response) {
                JSONObject json = JsonUtil.parseObject(response);

                // Fields are read from "results" only when checkError accepts the response;
                // otherwise the screen keeps its previous content.
                if (checkError(json)) {
                    JSONObject detail = JsonUtil.getObject(json, "results");
                    tacMsg=new TACMsg(detail);
                    showTeamInfo();
                }

                loadingDialog.dismissLoading();

            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                ToastUtils.showNetworkError(context);
                loadingDialog.dismissLoading();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 0 comes only from the permission launch in the image click.
        if (requestCode == 0 && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            ToastUtils.showToast(context, "请到设置允许拍照权限");
        } else if (requestCode == 0 && resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
            // Relies on imagePicker having been created, which happens in showTeamInfo only when
            // the avatar is empty.
            if(tacMsg.avatar.equals("")) imagePicker.showPickDialog(context);
        } else if (resultCode == RESULT_OK) {
            // All other request codes are acted on only when the result is RESULT_OK; the case 300
            // result must carry "objectId" in its extras.
            switch (requestCode) {
                case 300:
                    loadInfo(data.getExtras().getString("objectId"));
                    break;
                case StringValue.RESULT_CAMERA_ONLY:
                    // Both the capture and the gallery pick lead to cropping, from the capture file
                    // or from the chosen image's uri. The finished crop is then previewed and
                    // uploaded.
                    imagePicker.startCropUri(imagePicker.captureUri);
                    break;
                case StringValue.RESULT_ALBUM_CROP_PATH:
                    imagePicker.startCropUri(data.getData());
                    break;
                // The crop is shown locally first and then uploaded.
                case StringValue.RESULT_CAMERA_CROP_PATH_RESULT:
                    UIUtils.loadUrl(context, imagePicker.cropFile, imgView);
                    uploadAvatar();
                    break;
            }
        }
    }

    /**
     * Posts the cropped file as "avatar" along with the user map from User.getMap. On success, the
     * local path goes into tacMsg.avatar, so the avatar is no longer empty and later taps on the
     * image skip the picker.
     */
    public void uploadAvatar() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }

        String url = ApiUrls.getGroupUrl() + "/" + tacMsg.objectId;
        Map<String, Object>param=User.getMap(context);
        param.put("avatar", imagePicker.cropFile);
        HttpHelper.postAsync(url, param, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String response) {
                JSONObject json = JsonUtil.parseObject(response);

                if (checkError(json)) {
                    tacMsg.avatar=imagePicker.cropFile.getAbsolutePath();
                }
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                loadingDialog.dismissLoading();
                ToastUtils.showNetworkError(context);
            }
        });

    }

    /**
     * Binds every view and attaches clickListener. payMethodView gets no listener, so taps on it
     * are not handled here.
     */
    private void initViews(){
        headTitle=(TextView)findViewById(R.id.main_head_item);
        headNext=(TextView)findViewById(R.id.main_head_next);
        headBack=(ImageView)findViewById(R.id.main_head_back);
        teamName=(TextView)findViewById(R.id.convert_team_name);
        teamIntro=(TextView)findViewById(R.id.convert_team_introduce);
        buildTimeView = (TextView) findViewById(R.id.convert_team_build_time);
        replyView = (TextView) findViewById(R.id.convert_team_replaytime);
        indifyView = (ReleaseView)findViewById(R.id.convert_company_indify);
        addChildView=(ReleaseView)findViewById(R.id.convert_addchild_account);
        payMethodView=(ReleaseView)findViewById(R.id.convert_pay_method);
        buildTeamView=(ReleaseView)findViewById(R.id.convert_build_team_company);
        childManagerView=(ReleaseView)findViewById(R.id.convert_child_manager);

        contactLabel=(TextView)findViewById(R.id.convert_team_contact);
        contactPersonView=(TextView)findViewById(R.id.convert_team_contact_person);

        headText= (TextView) findViewById(R.id.text_head);
        contactPhoneLabel=(TextView)findViewById(R.id.convert_team_contact_phone);
        contactPhoneView=(TextView)findViewById(R.id.convert_team_contact_phone_number);
        imgLayout=(RelativeLayout)findViewById(R.id.convert_img_rel);
        imgView=(ImageView)findViewById(R.id.convert_img);
        imgEditView=(ImageView)findViewById(R.id.convert_img_edit);
        adminIcon=(ImageView)findViewById(R.id.admin_ico);
        bgImageView=(ImageView)findViewById(R.id.convert_img_bg);

        headNext.setOnClickListener(clickListener);
        addChildView.setOnClickListener(clickListener);
        headBack.setOnClickListener(clickListener);
        childManagerView.setOnClickListener(clickListener);
        indifyView.setOnClickListener(clickListener);
        imgView.setOnClickListener(clickListener);
        buildTeamView.setOnClickListener(clickListener);
    }


    /**
     * A group maps each g_status to an icon ("0", "-1", "-2"). Status "1" gets the same labels as
     * a company, meaning the upgrade has been approved.
     */
    private void updateUpgradeState(){
        if(teamType==0){
            indifyView.fillContent("升级为企业",false);
            if(tacMsg.g_status.equals("0")){
                indifyView.setPic(R.mipmap.upgrade_ing);
            }else if(tacMsg.g_status.equals("-1")){
                indifyView.setPic(R.mipmap.upgrade_nopass);
            }else if(tacMsg.g_status.equals("-2")){
                indifyView.setPic(R.mipmap.upgrade_company);
            }else if(tacMsg.g_status.equals("1")){
                indifyView.fillContent("查看企业认证",false);
                indifyView.setPic(R.mipmap.upgrade_success);
                contactLabel.setText("企业联系人");
                contactPhoneLabel.setText("企业联系电话");
            }
        }else{
            indifyView.fillContent("查看企业认证",false);
            indifyView.setPic(R.mipmap.upgrade_success);
            contactLabel.setText("企业联系人");
            contactPhoneLabel.setText("企业联系电话");
        }
    }

    /**
     * Any message marks the upgrade as pending, both in the icon and in tacMsg. As a result, the
     * next indify click in group mode opens CheckActiviy with type 0; tacMsg must already be
     * loaded.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            indifyView.setPic(R.mipmap.upgrade_ing);
            tacMsg.g_status="0";
        }
    };

    /**
     * Runs on the main thread; teamType is replaced first, then the handler applies the pending
     * state on a later main-looper pass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountHolder countHolder){
        teamType=countHolder.getValue();
        handler.sendEmptyMessage(1);
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Personal-profile settings that show intro, contact phone, default group name and real-name
 * certification status, and send each row to its edit screen. Changing the background runs through
 * several callbacks: the layout's background listener creates a cache file and Uri and shows
 * takingPhone, onActivityResult receives a camera path or a gallery Uri, CropUtil crops into that
 * Uri, and uploadBackground posts the file to the modify-user endpoint. backgroundFile and
 * backgroundUri are the shared state of that flow and must be set before any crop starts.
 * onRestart re-reads the text fields when an edit screen returns.
 */
package com.torlalix.zixun.activity.seting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.CheckPersonActivity;
import com.torlalix.zixun.activity.CheckPersonActivity3;
import com.torlalix.zixun.activity.CheckPersonErrorAct;
import com.torlalix.zixun.activity.CheckPersonSuccessAct;
import com.torlalix.zixun.activity.GroupNameInputActivity;
import com.torlalix.zixun.activity.HeadActivity;
import com.torlalix.zixun.activity.ModifyNameActivity;
import com.torlalix.zixun.activity.SureModifyActivity;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.util.PrefsHelper;
import com.torlalix.zixun.utils.CropUtil;
import com.torlalix.zixun.view.UserLayout;
import com.torlalix.zixun.view.UserSetLayout;
import com.torlalix.zixun.view.takingphone.TakingPhoneView;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettingUserActivity extends BaseActivity{

    @ViewInject(R.id.settingUser_userLayout)
    private UserSetLayout userLayout;
    @ViewInject(R.id.settingUser_phoneText)
    private TextView phoneText;
    @ViewInject(R.id.settingUser_certificationIcon)
    private ImageView certificationIcon;
    @ViewInject(R.id.settingUser_certificationText)
    private TextView certificationText;
    @ViewInject(R.id.settingUser_introText)
    private TextView introText;
    @ViewInject(R.id.settingUser_groudName)
    private TextView groupNameText;

    @ViewInject(R.id.settingUser_takingPhone)
    private TakingPhoneView takingPhone;
    /**
     * Status text read from PrefsHelper in initCertification; it is compared with the four
     * SessionUtils status texts both for display and for routing.
     */
    private String certificationStatus;
    /**
     * Destination of the current background crop, created for each pick under the cache dir and
     * uploaded as-is once the crop succeeds.
     */
    private File backgroundFile;
    private Uri backgroundUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ativity_setting_user);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarTransparent();

        initViews();
    }

    /**
     * userLayout's own restart handling runs first, then the text fields are read again, so edits
     * from the intro, name and group screens show on return. Certification status is not re-read
     * here; it is loaded only in onCreate.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        userLayout.onRestart();
        refreshUserInfo();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored. Code 201 carries a file path in the
        // "taking_pic" extra, 202 carries the picked image as the intent's data Uri, and the crop
        // code passes the result to handleCropResult.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            switch (requestCode){
                case 201:
                    String path=extras.getString("taking_pic");
                    cropFromPath(path);
                    break;
                case 202:
                    Uri uri=data.getData();
                    startCrop(uri);
                    break;
                case CropUtil.REQUEST_CROP:
                    handleCropResult(data);
                    break;
            }
        }
    }

    @Event(value = R.id.settingUser_setPhone)
    private void onSetPhone(View v){
        Bundle bundle=new Bundle();
        bundle.putInt("type",0);
        // The title embeds the phone number currently shown, so it matches the last
        // refreshUserInfo.
        bundle.putString("title", "您的个人联系电话为\n"+ ViewUtils.getTextViewString(phoneText) + ",您可\n以对它进行更改。");
        bundle.putString("detail", "个人联系电话默认为账户注册电话，\n但是您可以对它进行更改。");
        Navigator.startActivityWithExtras(context, SureModifyActivity.class, bundle);
    }

    @Event(value = R.id.settingUser_setIntro)
    private void onSetIntro(View v){
        Navigator.startActivity(context, SettingUserIntroActivity.class);
    }

    @Event(value = R.id.settingUser_setGroudButton)
    private void onSetGroudButton(View v){
        Bundle bundle=new Bundle();
        bundle.putString("title_key", userLayout.getUser().getDefaultGroupName());
        Navigator.startActivityWithExtras(context, GroupNameInputActivity.class, bundle);

    }

    @Event(value = R.id.settingUser_setNameButton)
    private void onSetName(View v){
        Bundle bundle=new Bundle();
        // ModifyNameActivity receives type 0 while the nickname may still be changed and 2
        // otherwise.
        if(userLayout.getUser().isNickname_allow_change()){
            bundle.putInt("type", 0);
        }
        else {
            bundle.putInt("type", 2);
        }
        Navigator.startActivityWithExtras(context, ModifyNameActivity.class, bundle);
    }

    private void initViews(){
        refreshUserInfo();
        initCertification();

        initImageListener();
    }

    /**
     * Intro and phone come from userLayout's user, while refreshGroupName reads the stored User
     * directly.
     */
    private void refreshUserInfo(){
        introText.setText(userLayout.getUser().getIntro());
        phoneText.setText(userLayout.getUser().getContactNumber());

        refreshGroupName();
    }

    private void refreshGroupName(){
        groupNameText.setText(User.getUser(context).getDefaultGroupName());
    }

    private void initImageListener(){
        userLayout.setOnSetImageListener(new UserLayout.OnSetImageListener() {
            @Override
            public void onBackground() {
                // A fresh file per pick, named with the current millisecond time, keeps each crop
                // destination apart from earlier ones.
                backgroundFile = new File(getCacheDir(), "group_background_" + System.currentTimeMillis() + ".jpg");
                backgroundUri = Uri.fromFile(backgroundFile);
                takingPhone.show();
            }

            @Override
            public void onHead() {
                Navigator.startActivity(context, HeadActivity.class);
            }
        });
    }

    private void initCertification(){
        certificationStatus= PrefsHelper.getInstance(this).getString(SessionUtils.authStatusKey);

        certificationText.setText(certificationStatus);
        // Each known status picks an icon and text colour; any other value still sets the text but
        // leaves icon and colour as the layout defines them.
        if(certificationStatus.equals(SessionUtils.authStatusText1)){
            certificationIcon.setImageResource(R.mipmap.aut_name_no);
            certificationText.setTextColor(getResources().getColor(R.color.setting_gray));
        }
        else if(certificationStatus.equals(SessionUtils.authStatusText2)){
            certificationIcon.setImageResource(R.mipmap.aut_name_loading);
            certificationText.setTextColor(getResources().getColor(R.color.setting_gray));
        }
        else if(certificationStatus.equals(SessionUtils.authStatusText3)){
            certificationIcon.setImageResource(R.mipmap.aut_name_sussess);
            certificationText.setTextColor(getResources().getColor(R.color.chateau_green));
        }
        else if(certificationStatus.equals(SessionUtils.authStatusText4)){
            certificationIcon.setImageResource(R.mipmap.aut_name_error);
            certificationText.setTextColor(getResources().getColor(R.color.deep_carrot_orange));
        }
    }

    @Event(value = R.id.settingUser_certificationButton)
    private void onCertification(View view){
        goToCertification();
    }

    private void goToCertification(){
        // Certified, pending and failed statuses each open their own screen. Everything else,
        // authStatusText1 and unknown values alike, starts certification: HeadActivity first if
        // the avatar has never been changed, otherwise CheckPersonActivity.
        if(certificationStatus.equals(SessionUtils.authStatusText3)){
            //已认证
            Navigator.startActivity(context, CheckPersonSuccessAct.class);
        }
        else if(certificationStatus.equals(SessionUtils.authStatusText2)) {
            //认证中
            Navigator.startActivity(context, CheckPersonActivity3.class);
        }
        else if(certificationStatus.equals(SessionUtils.authStatusText4)) {
            //认证出错
            Navigator.startActivity(context, CheckPersonErrorAct.class);
        }
        else{
            //头像未修改，先设置头像
            if(!userLayout.getUser().isAvatar_has_change()){
                Bundle bundle=new Bundle();
                Navigator.startActivityWithExtras(context, HeadActivity.class, bundle);
            }
            //认证资料
            else {
                Navigator.startActivity(context, CheckPersonActivity.class);
            }
        }
    }

    private void cropFromPath(String path){
        startCrop(Uri.fromFile(new File(path)));
    }

    /**
     * Crops to a 16:9 frame with output capped at 360 by 200 pixels and written into
     * backgroundUri, which stays null until onBackground has run.
     */
    private void startCrop(Uri uri){
        CropUtil.of(uri, backgroundUri)
                .withAspectRatio(16, 9)
                .withMaxResultSize(360, 200)
                .start(this);
    }

    /**
     * Only the presence of an output Uri is checked; the upload then sends backgroundFile, the
     * file behind the crop destination.
     */
    private void handleCropResult(Intent result) {
        final Uri resultUri = CropUtil.getOutput(result);
        if (resultUri != null) {
            uploadBackground();
        } else {
            Toast.makeText(context, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The user's base parameter map gets a "background" entry holding the cropped File itself. The
     * loading dialog is dismissed on both the success and the network-error path.
     */
    private void uploadBackground(){
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        String url = ApiUrls.getModifyUserUrl();
        Map<String, Object> params = User.getMap(context);
        params.put("background", backgroundFile);
        HttpHelper.post(url, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                parseBackgroundResponse(result);
            }

            public void parseBackgroundResponse(String result) {
                JSONObject object = JsonUtil.parseObject(result);
                // Only when checkError accepts the response is the user rebuilt from its "results"
                // object, saved, and the layout reloaded; otherwise the dialog just closes.
                if (checkError(object)) {
                    User.saveUser(new User(JsonUtil.getObject(object, "results")), context);
                    userLayout.initUser();
                }
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                loadingDialog.dismissLoading();
                ToastUtils.showNetworkError(context);
            }
        });

    }
}

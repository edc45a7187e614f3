/*
 * Second step of personal verification. It receives the cropped face photo path as "head", asks
 * for a photo holding the ID card, and crops that photo to 3:4 at 600×800. The same pick, crop and
 * crop-result chain as step one fills handPath and swaps the next button for submit. submitInfo
 * uploads both files; on success it deletes them locally, saves the status and both paths to
 * PreferenceStore, and opens CheckPersonActivity3 with those paths. It then finishes and removes
 * step one from ActivityStack.
 */
package com.torlalix.zixun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.StringValue;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.FilePathUtils;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.PhotoPicker;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.storage.PreferenceStore;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.CircleImageView;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class CheckPersonActivity2 extends BaseActivity {
    private ImageView headImg, takePhotoImg, nextBtn, frontImg;
    private CircleImageView circleImg;
    private TextView submitBtn, titleText, detailText;
    User user;

    //裁剪框的宽高，第一次拍照的时候像素margin-left
    public int photoHeight, photoWidth, marginLeft;
    //拍照工具类
    private PhotoPicker photoHelper;
    //手持证件 身份证面部照片地址
    private String frontPath, handPath;
    //加载动画
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identification);
        ActivityStack.getInstance().pushActivity(this);
        initViews();
        initData();
    }

    private void initViews() {
        headImg = (ImageView) findViewById(R.id.identification_person_head);
        takePhotoImg = (ImageView) findViewById(R.id.identification_takephoto);
        nextBtn = (ImageView) findViewById(R.id.identification_next_btn);
        frontImg = (ImageView) findViewById(R.id.identification_ract_img);
        circleImg = (CircleImageView) findViewById(R.id.identification_circle_img);
        submitBtn = (TextView) findViewById(R.id.identification_submit);
        titleText = (TextView) findViewById(R.id.identification_title);
        detailText = (TextView) findViewById(R.id.identification_detail);
        ImageView backButton = (ImageView) findViewById(R.id.identification_img);

        nextBtn.setOnClickListener(clickListener);
        takePhotoImg.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        submitBtn.setOnClickListener(clickListener);
    }

    private void initData() {
        user = User.getUser(context);
        // Requires the extras bundle and its "head" entry, since the path is used directly to
        // build a File.
        frontPath = getIntent().getExtras().getString("head");
        //拍照
        photoHelper = new PhotoPicker(context, "big");
        //照片显示
        UIUtils.loadUrl(context, user.getUrl(), null, circleImg, 0);
        // The step-one face photo is shown from the local file, not from a URL.
        UIUtils.loadUrl(context, null, new File(frontPath), frontImg, 0);
        // Placeholder image until the handheld photo is cropped.
        headImg.setImageResource(R.drawable.indifiyview);
        //内容
        titleText.setText("请您拍一张手持身份证\n的正脸照片");
        detailText.setText("我们需要您清晰的手持身份证照片来\n进一步确认您的身份。");
        //裁剪框
        photoHelper.setAspectX(3);
        photoHelper.setAspectY(4);
        photoHelper.setOutputWidth(600);
        photoHelper.setOutputHeight(800);
        // Display box is 200dp high and 3/4 as wide; e.g. at density 2 that is 400px by 300px.
        photoHeight = DensityUtils.dp2px(context, 200);
        photoWidth = photoHeight * 3 / 4;
        marginLeft = DensityUtils.dp2px(context, 20);
    }

    //显示提交按钮
    public void showSubmitButton() {
        // Submit appears only once a photo exists; the retake icon stays so the photo can be
        // replaced before submitting.
        submitBtn.setVisibility(View.VISIBLE);
        nextBtn.setVisibility(View.GONE);
        takePhotoImg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case StringValue.RESULT_ALBUM_CROP_PATH:
                    String albumPath = FilePathUtils.getPath((Activity) context, intent.getData());
                    photoHelper.startCropPath(albumPath);
                    break;
                case StringValue.RESULT_CAMERA_ONLY:
                    photoHelper.startCropUri(photoHelper.captureUri);
                    break;
                case StringValue.RESULT_CAMERA_CROP_PATH_RESULT:
                    // Applies the precomputed 3:4 size and left margin so the cropped photo sits
                    // in the same box each time.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(photoWidth, photoHeight);
                    params.setMargins(marginLeft, 0, 0, 0);
                    headImg.setLayoutParams(params);
                    headImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    showSubmitButton();
                    //裁剪后的路径
                    handPath = FilePathUtils.getPath((Activity) context, photoHelper.cropUri);
                    UIUtils.loadFile(context, new File(handPath), headImg);
                    break;
            }
        }
    }

    /**
     * 提交信息
     */
    public void submitInfo() {
        // A new dialog is made for each submission and dismissed in both the success and the error
        // callback.
        loadingDialog = new LoadingDialog(context);
        String path = ApiUrls.personAuthSubmit();
        Map<String, Object> params = User.getMap(context);
        // Both photos are sent as files under "handin" and "front"; submit is shown only after a
        // crop result, so handPath is set by now.
        params.put("handin", new File(handPath));
        params.put("front", new File(frontPath));
        HttpHelper.postAsync(path, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleSuccess(result);
            }

            public void handleSuccess(String json) {
                // The base onSuccess runs and the dialog closes before parsing, so it closes even
                // when checkError rejects the response.
                super.onSuccess(json);
                loadingDialog.dismissLoading();
                JSONObject jsonObject = JsonUtil.parseObject(json);
                if (checkError(jsonObject)) {
                    // The local files are deleted after a successful upload; the paths saved next
                    // are kept only as strings.
                    UIUtils.removeFile(new File(handPath));
                    UIUtils.removeFile(new File(frontPath));
                    PreferenceStore.getInstance(CheckPersonActivity2.this).put(SessionUtils.authStatusKey, SessionUtils.authStatusText2);
                    PreferenceStore.getInstance(CheckPersonActivity2.this).put(SessionUtils.headKey, frontPath);
                    PreferenceStore.getInstance(CheckPersonActivity2.this).put(SessionUtils.head2Key, handPath);
                    Intent intent = new Intent(CheckPersonActivity2.this,
                            CheckPersonActivity3.class);
                    // The extras are read back from the store and hold the same paths that were
                    // just saved.
                    intent.putExtra("head", PreferenceStore.getInstance(CheckPersonActivity2.this).getString(SessionUtils.headKey));
                    intent.putExtra("head2", PreferenceStore.getInstance(CheckPersonActivity2.this).getString(SessionUtils.head2Key));
                    startActivity(intent);
                    // Finishing here and removing step one means Back from step three doesn't
                    // return to either earlier step.
                    finish();
                    //移除页面
                    ActivityStack.getInstance().removeMatching(CheckPersonActivity.class);
                }
            }

            @Override
            public void onError(Throwable e, boolean isNetworkError) {
                super.onError(e, isNetworkError);
                loadingDialog.dismissLoading();
                // Every failure is reported to the user as a network error.
                ToastUtils.showNetworkError(context);
            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.identification_img:
                    finish();
                    break;
                // Before a photo exists, the next button and the retake icon both open the same
                // picker.
                case R.id.identification_next_btn:
                    photoHelper.showPickDialog(context);
                    break;
                case R.id.identification_takephoto:
                    photoHelper.showPickDialog(context);
                    break;
                case R.id.identification_submit:
                    submitInfo();
                    break;
            }
        }
    };
}

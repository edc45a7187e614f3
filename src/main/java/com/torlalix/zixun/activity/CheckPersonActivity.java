/*
 * First step of personal verification. The user takes or picks a photo, it is cropped to a
 * screen-wide 3:4 frame by PhotoPicker, and the result is shown in headImg. Results come back
 * through onActivityResult in a chain: album pick or camera shot, then the crop, then the crop
 * result that stores headPath. The next button then passes that path as "head" to
 * CheckPersonActivity2. Camera permission is checked on every resume, and a denial returned under
 * request code 0 closes the screen.
 */
package com.torlalix.zixun.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.StringValue;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.FilePathUtils;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.PhotoPicker;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.PermissionsChecker;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.CircleImageView;

import java.io.File;

/**
 * 功能:用户认证第1步
 */
public class CheckPersonActivity extends BaseActivity {
    private ImageView headImg, takePhotoImg, nextBtn;


    private User user;
    private CircleImageView circleImg;
    //裁剪框的宽高
    public int cropHeight, cropWidth;
    //第一次拍照时左边距
    public int marginLeft;
    //拍照工具类
    private PhotoPicker photoHelper;



    //判断是否有相机权限
    private PermissionsChecker permissionsChecker;
    static final String[] requiredPermissions = {Manifest.permission.CAMERA};
    private String headPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identification);
        ActivityStack.getInstance().pushActivity(this);
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; request code 0 is the one onActivityResult checks for a denial.
        if (permissionsChecker.lacksPermissions(requiredPermissions)) {
            PermissionsActivity.startForResult(this, 0, requiredPermissions);
        }
    }

    private void initViews() {
        headImg = (ImageView) findViewById(R.id.identification_person_head);
        takePhotoImg = (ImageView) findViewById(R.id.identification_takephoto);
        nextBtn = (ImageView) findViewById(R.id.identification_next_btn);
        ImageView backButton = (ImageView) findViewById(R.id.identification_img);
        circleImg = (CircleImageView) findViewById(R.id.identification_circle_img);

        nextBtn.setOnClickListener(clickListener);
        takePhotoImg.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
    }

    private void initData() {
        // The crop frame is the screen width in pixels, with a height of width*4/3; e.g. 1080 wide
        // gives 1440 high.
        cropWidth = DensityUtils.getScreenWidth(this);
        cropHeight = cropWidth * 4 / 3;
        user = User.getUser(context);
        //拍照
        photoHelper = new PhotoPicker(context, "team");
        // Aspect and output size both use the pixel sizes, so the crop keeps the same 3:4 shape it
        // is saved at.
        photoHelper.setAspectX(cropWidth);
        photoHelper.setAspectY(cropHeight);
        photoHelper.setOutputWidth(cropWidth);
        photoHelper.setOutputHeight(cropHeight);
        permissionsChecker = new PermissionsChecker(this);

        UIUtils.loadUrl(context, user.getUrl(), null, circleImg, 0);
        //margin-left=20dp 这里计算成像素
        marginLeft = DensityUtils.dp2px(context, 20);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only successful results continue the pick-then-crop chain; a cancelled step leaves the
        // screen unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case StringValue.RESULT_ALBUM_CROP_PATH:
                    // The album returns a content Uri, which is converted to a file path before
                    // cropping.
                    String albumPath = FilePathUtils.getPath((Activity) context, intent.getData());
                    photoHelper.startCropPath(albumPath);
                    break;
                case StringValue.RESULT_CAMERA_ONLY:
                    // captureUri is where PhotoPicker had the camera write the shot, so that file
                    // is what gets cropped.
                    photoHelper.startCropUri(photoHelper.captureUri);
                    break;
                case StringValue.RESULT_CAMERA_CROP_PATH_RESULT:
                    // Display box is 200dp high and 3/4 as wide; e.g. at density 3 that is 600px
                    // by 450px.
                    int height = DensityUtils.dp2px(context, 200);
                    int width = height * 3 / 4;

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    params.setMargins(marginLeft, 0, 0, 0);
                    headImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    headImg.setLayoutParams(params);
                    // Called before headPath is set, but both happen in this same call, so the
                    // next button never sees a shown retake icon without a path.
                    showNextButton();
                    //裁剪后的路径
                    headPath = FilePathUtils.getPath((Activity) context, photoHelper.cropUri);
                    UIUtils.loadFile(context, new File(headPath), headImg);
                    break;
            }
        }

        //未获得相机权限
        if (requestCode == 0 && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            ToastUtils.showToast(context, "请到设置允许拍照权限");
            finish();
        }
    }

    /**
     * Switches the next icon to the submit look and shows the retake button, which the click
     * handler then reads as "photo ready".
     */
    public void showNextButton() {
        nextBtn.setImageResource(R.drawable.submit_white_icon);
        takePhotoImg.setVisibility(View.VISIBLE);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = null;
            switch (v.getId()) {
                case R.id.identification_img:
                    finish();
                    break;
                case R.id.identification_next_btn:
                    // takePhotoImg's visibility acts as the state flag. It is visible only after
                    // the crop result has set headPath.
                    if (takePhotoImg.getVisibility() == View.VISIBLE) {
                        bundle = new Bundle();
                        bundle.putString("head", headPath);
                        Navigator.startActivityWithExtras(context, CheckPersonActivity2.class,
                                bundle);
                    } else {
                        // No photo yet, so the next button opens the picker instead of moving on.
                        photoHelper.showPickDialog(context);
                    }
                    break;
                case R.id.identification_takephoto:
                    photoHelper.showPickDialog(context);
                    break;
            }
        }
    };
}

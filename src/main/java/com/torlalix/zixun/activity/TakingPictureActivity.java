/*
 * Full-screen camera screen that takes one photo and returns its file path to the caller. On each
 * resume it checks the camera permission and starts PermissionsActivity with request 201 if the
 * permission is missing; a denial closes the screen. A tap on the shutter image asks
 * CameraSurfaceView to shoot, and its getPhotoSuccess callback either re-enables the shutter or
 * returns the path under "taking_pic" with RESULT_OK. The canTakePicture flag keeps a second tap
 * from starting another capture while one is pending.
 */
package com.torlalix.zixun.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.sunysan.util.ImageUtils;
import com.torlalix.zixun.sunysan.view.CameraSurfaceView;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.PermissionsChecker;

import java.io.File;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description：拍摄自定义照片activity
 * <br/>================================================
 */
public class TakingPictureActivity extends BaseActivity implements CameraSurfaceView.SetWidthInterface,CameraSurfaceView.SuccessPhotoInterface {
    /**拍摄图片*/
    @ViewInject(R.id.takingPicture_surface)
    private CameraSurfaceView cameraSurface;
    /**拍摄图片按钮*/
    @ViewInject(R.id.takingPicture_img)
    private ImageView pictureImage;

    /**相关权限*/
    static final String[] cameraPermissions = new String[] {Manifest.permission.CAMERA};
    private PermissionsChecker permissionsChecker;
    /**是否可以拍摄照片*/
    private boolean canTakePicture = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_taking_picture);
        ActivityStack.getInstance().pushActivity(this);

        x.view().inject(this);
        permissionsChecker = new PermissionsChecker(this);

        initCamera();
    }

    @Event(R.id.takingPicture_close)
    private void onClose(View view){
        finish();
    }

    /**
     * 初始化相机
     */
    private void initCamera(){
        //设置回调
        cameraSurface.setSuccessPhotoInterface(this);
        cameraSurface.setCallWidthInterface(this);

        //判断有无文件夹，没有创建
        File file = new File(ImageUtils.picDir);
        // Makes sure the ImageUtils.picDir directory, including its parents, exists before any
        // photo is written.
        if (!file.exists()){
            file.mkdirs();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //权限
        if (permissionsChecker.lacksPermissions(cameraPermissions)) {
            // Checked on every resume, including the return from PermissionsActivity.
            PermissionsActivity.startForResult(this, 201, cameraPermissions);
        }
    }

    @Event({R.id.takingPicture_img,R.id.takingPicture})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.takingPicture_img:
                // The flag is cleared before shooting and set back only when there is no storage
                // or the capture returns null, so repeated taps during a capture are ignored.
                if (canTakePicture){
                    canTakePicture = false;
                    takePicture();
                }
                break;
        }
    }

    /**
     * 判断有无储存卡，拍摄
     */
    private void takePicture(){
        //判断有无储存卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            cameraSurface.takePicture();
            pictureImage.setClickable(true);
        }else {
            //没有储存卡
            canTakePicture = true;
            ToastUtils.showToast(context,"检测到手机没有安装内存卡");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a denial from PermissionsActivity closes the screen; other results leave it open.
        if (requestCode == 201 && resultCode == PermissionsActivity.PERMISSIONS_DENIED){
            //权限
            ToastUtils.showToast(context,"请到设置允许拍照权限");
            finish();
        }
    }

    @Override
    public void setWidthCall(float width) {}

    @Override
    public void getPhotoSuccess(String path) {
        //拍照回调，返回图片
        if (path == null){
            canTakePicture = true;
            ToastUtils.showToast(context,"初始化相机，请重新拍照");
        }else {
            //返回图片
            returnPhoto(path);
        }
    }

    /**
     * 返回拍摄照片
     * @param picInfo 图片信息
     */
    private void returnPhoto(String picInfo){
        // The caller reads the path from the "taking_pic" extra when the result is RESULT_OK.
        Bundle bundle = new Bundle();
        bundle.putString("taking_pic",picInfo);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }


}

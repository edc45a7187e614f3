/*
 * Runs a camera screen built on CameraSurfaceView and collects the paths of the photos taken.
 * Startup reads the "photo" list and an optional "maxcount" from the launching intent. A shot
 * starts at the view's takePicture, and the saved path comes back through getPhotoSuccess, which
 * adds it to photos and to the horizontal thumbnail strip. The save button returns the paths and
 * location fields through Navigator. The save, delete and permission-denied paths all end in
 * clearAndFinish, which empties the lists and releases the adapter.
 */
package com.torlalix.zixun.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.HorizontalAdapter;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.util.ImageUtils;
import com.torlalix.zixun.sunysan.view.CameraSurfaceView;
import com.torlalix.zixun.sunysan.view.RecycleviewLayoutManager;
import com.torlalix.zixun.utils.PermissionsChecker;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.SpaceItemDecoration;

import java.io.File;
import java.util.ArrayList;

/**
 * 摄像头
 */
public class CameraActivity extends BaseActivity implements CameraSurfaceView.SetWidthInterface,
        CameraSurfaceView.SuccessPhotoInterface {
    private CameraSurfaceView cameraSurfaceView;
    private ImageView takePhotoButton;

    private RecyclerView recyclerView;
    private HorizontalAdapter adapter;
    static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA};
    private PermissionsChecker permissionsChecker;

    private ImageView showHideButton;
    private boolean picturesVisible = true;
    private ArrayList<String> cachedPictures;
    /**
     * Paths of every photo held by the screen; the adapter is built on this list. The capacity of
     * 5 is only a starting size, and the real limit is maxCount.
     */
    private ArrayList<String> photos = new ArrayList<>(5);
    /**
     * Default limit; initData replaces it with the "maxcount" extra whenever that extra is
     * present, since -1 marks it absent.
     */
    private int maxCount = 5;
    /**
     * Sent back unchanged in the save bundle; the keys used there ("lgn", "adress", "provice")
     * must match what the caller reads.
     */
    private Double latitude = 0.0;
    private Double longitude = 0.0;
    private String address = "";
    private String province = "";
    private String city = "";
    private boolean getLocal = false;

    /**
     * 按钮事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves all four buttons wired in initViews, and the case is chosen by
            // view id.
            switch (v.getId()) {
                case R.id.camera_save:
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("pic", new ArrayList<>(photos));
                    bundle.putDouble("lat", latitude);
                    bundle.putDouble("lgn", longitude);
                    bundle.putString("adress", address);
                    bundle.putBoolean("getLocal", getLocal);
                    bundle.putString("provice", province);
                    bundle.putString("city", city);
                    // A copy is handed over, as clearAndFinish empties photos and releases the
                    // adapter.
                    Navigator.finishWithResult(CameraActivity.this, bundle);//返回结果
                    clearAndFinish();
                    break;
                case R.id.camera_img:// 拍照
                    // Checked before any capture. For example, with maxCount 5 and five paths
                    // held, the toast reads "照片数量最多5张" and no picture is taken.
                    if (photos.size() >= maxCount) {
                        ToastUtils.showToast(context, "照片数量最多" + maxCount + "张");
                    } else {
                        takePhoto();
                    }
                    break;
                case R.id.camera_delete:// 清空图片
                    clearAndFinish();
                    break;
                case R.id.camera_show_hide_pic:
                    // The button's selected flag is the toggle state. Unselected means the
                    // thumbnails are shown, so the first click hides them and swaps the icon, and
                    // the next click restores them. With no adapter yet, only the icon changes.
                    if (!showHideButton.isSelected()) {
                        if (adapter != null) {
                            picturesVisible = false;
                            adapter.removeAllPictures();
                        }
                        showHideButton.setImageResource(R.drawable.draw);
                        showHideButton.setSelected(true);
                    } else {
                        if (adapter != null) {
                            picturesVisible = true;
                            adapter.restorePictures();
                        }
                        showHideButton.setImageResource(R.drawable.uppic);
                        showHideButton.setSelected(false);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        ActivityStack.getInstance().pushActivity(this);
        permissionsChecker = new PermissionsChecker(this);

        // initViews must run first, because initData uses cameraSurfaceView and showPhoto uses
        // recyclerView.
        initViews();
        initData();
        if (savedInstanceState == null){
            Log.e("SunySan","判断 activity被销毁后 有没有数据被保存下来");
        }
    }

    private void initData() {
        // The launching intent must carry extras with a "photo" list. A missing bundle or list
        // makes addAll or getInt throw.
        Bundle bundle = getIntent().getExtras();
        int count = bundle.getInt("maxcount", -1);
        if (count != -1)
            maxCount = count;
        photos.addAll(bundle.getStringArrayList("photo"));
        // With no adapter yet, showPhoto builds the strip around the photos already in the list,
        // and the empty-string argument is ignored on that path.
        if (photos.size() > 0)
            showPhoto("");
        cameraSurfaceView.setSuccessPhotoInterface(this);
        cameraSurfaceView.setCallWidthInterface(this);
        // The picture directory is created before the first capture; the result of mkdirs is not
        // checked.
        File file = new File(ImageUtils.picDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a permission withdrawn while paused is asked for again. The
        // answer comes back in onActivityResult under request code 0.
        if (permissionsChecker.lacksPermissions(PERMISSIONS)) {
            PermissionsActivity.startForResult(this, 0, PERMISSIONS);
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Capture needs mounted external storage. The result arrives later through
        // getPhotoSuccess, not from this call.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cameraSurfaceView.takePicture();
            takePhotoButton.setClickable(true);
        } else {
            ToastUtils.showToast(context, "检测到手机没有安装内存卡");
        }
    }

    /**
     * 展示照片
     *
     */
    private void showPhoto(String tempPicture) {
        // The first call builds the strip with 5dp spacing and a horizontal layout. Later calls
        // add the new path to the adapter's pictures list, refresh it and scroll to the last item
        // so the newest shot is visible.
        if (adapter == null) {
            adapter = new HorizontalAdapter(photos, context);
            int space = DensityUtils.dip2px(context, 5);
            recyclerView.addItemDecoration(new SpaceItemDecoration(space));
            recyclerView.setLayoutManager(new RecycleviewLayoutManager(this, RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemActionListener(new ItemCheckListener() {
                @Override
                public void onItemChecked(int position, boolean removable) {
                    // A removable tap drops the path at that position from photos; any other tap
                    // opens the image browser at that position over the same list.
                    if (removable) {
                        photos.remove(position);
                    } else {
                        UIUtils.imageBrower(position, photos, context);
                    }
                }
            });
        } else {
            adapter.pictures.add(tempPicture);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(adapter.pictures.size() - 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the one passed to PermissionsActivity.startForResult. Result code 1 is
        // treated as permission refused.
        if (requestCode == 0 && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            ToastUtils.showToast(context, "请到设置允许拍照权限");
            clearAndFinish();
        }
    }

    @Override
    public void getPhotoSuccess(String path) {
        // A null path means the capture produced no file, so the user is asked to take the picture
        // again and nothing is added.
        if (path == null) {
            ToastUtils.showToast(context, "初始化相机，请重新拍照");
        } else {
            photos.add(path);
            showPhoto(path);
        }
    }

    /**
     * 清楚内存 释放
     */
    private void clearAndFinish() {
        // Shared ending for save, delete and permission denial.
        if (photos != null && photos.size() > 0)
            photos.clear();
        if (cachedPictures != null && cachedPictures.size() > 0)
            cachedPictures.clear();
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        UIUtils.cleanMemory(context);
        finish();
    }

    private void initViews() {
        cameraSurfaceView = (CameraSurfaceView) findViewById(R.id.camera_surface);

        recyclerView = (RecyclerView) findViewById(R.id.camera_recycleview);
        showHideButton = (ImageView) findViewById(R.id.camera_show_hide_pic);
        takePhotoButton = (ImageView) findViewById(R.id.camera_img);
        ImageView deleteButton = (ImageView) findViewById(R.id.camera_delete);
        ImageView saveButton = (ImageView) findViewById(R.id.camera_save);

        takePhotoButton.setOnClickListener(clickListener);// 拍照
        deleteButton.setOnClickListener(clickListener);// 清空图片
        saveButton.setOnClickListener(clickListener);//保存返回
        showHideButton.setOnClickListener(clickListener);//显示隐藏图片
    }

    /**
     * Width callback registered in initData; nothing is done with the value here.
     */
    @Override
    public void setWidthCall(float screenWidth) {

    }
}

/*
 * Runs a full-screen square camera that collects up to maxCount photo paths, shows them as a
 * horizontal thumbnail strip and hands them back to the caller on save. onCreate must call
 * initViews before initData, because initData registers this activity as the camera view's photo
 * and width callbacks and may build the strip for photos passed in. Each captured path arrives
 * through getPhotoSuccess and goes into photoPaths and the adapter. onResume sends the user to
 * PermissionsActivity while camera permission is missing. finishAndClean empties the lists and
 * releases the adapter on delete, save and permission denial.
 */
package com.torlalix.zixun.activity.material;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.PermissionsActivity;
import com.torlalix.zixun.adapter.HorizontalAdapter;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.util.ImageUtils;
import com.torlalix.zixun.sunysan.view.RecycleviewLayoutManager;
import com.torlalix.zixun.sunysan.view.SquareCameraSurfaceView;
import com.torlalix.zixun.utils.PermissionsChecker;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.SpaceItemDecoration;

import java.io.File;
import java.util.ArrayList;

public class SquareCameraActivity extends BaseActivity implements SquareCameraSurfaceView.SetWidthInterface, SquareCameraSurfaceView.SuccessPhotoInterface {

    private SquareCameraSurfaceView cameraView;
    private RecyclerView recyclerView;
    private ImageView showHideButton;
    private ImageView takeButton;
    /**
     * Checked on each resume; request code 0 links that check to onActivityResult.
     */
    static final String[] permissions = new String[]{Manifest.permission.CAMERA};
    private boolean picsVisible = true;
    private HorizontalAdapter photoAdapter;

    /**
     * Paths returned on save; the thumbnail adapter is built over this list, and its size is
     * checked against maxCount.
     */
    private ArrayList<String> photoPaths = new ArrayList<>(5);
    /**
     * Default limit, replaced by a "maxcount" extra whenever that extra is not -1.
     */
    private int maxCount = 5;
    private PermissionsChecker permissionsChecker;
    private ArrayList<String> selectedPaths;


    /**
     * Returned alongside the photos under "lat", "lgn", "adress", "getLocal", "provice" and
     * "city"; a receiver must use those exact key spellings.
     */
    private Double latitude = 0d;
    private Double longitude = 0d;
    private String address = "";

    private String province = "";
    private String city = "";

    private boolean getLocal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_square_camera);
        ActivityStack.getInstance().pushActivity(this);
        permissionsChecker = new PermissionsChecker(this);
        initViews();
        initData();

        if (savedInstanceState == null) {
            Log.e("SampleDev","判断 activity被销毁后 有没有数据被保存下来");
        }

    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // -1 is the default for a missing key, so the limit stays at 5 unless the caller
            // passes one.
            int mCount = bundle.getInt("maxcount", -1);
            if (mCount != -1) {
                maxCount = mCount;
            }
            photoPaths.addAll(bundle.getStringArrayList("photo"));
            if (photoPaths.size() > 0) {
                // With no adapter yet, addPhoto builds it over photoPaths and ignores its
                // argument, so the empty string only makes the strip show the passed-in photos and
                // is never stored.
                addPhoto("");
            }
        }
        cameraView.setSuccessPhotoInterface(this);
        cameraView.setCallWidthInterface(this);
        // Creates the picture directory up front if it is absent.
        File file = new File(ImageUtils.picDir);
        if (!file.exists()) {
            file.mkdirs();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // 缺少权限时, 进入权限配置页面
        if (permissionsChecker.lacksPermissions(permissions)) {
            PermissionsActivity.startForResult(this, 0, permissions);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.camera_img://拍照
                    // Example: with maxCount 5 and five paths already held, the tap only shows the
                    // limit toast.
                    if (photoPaths.size() >= maxCount) {
                        ToastUtils.showToast(context, "照片数量最多" + maxCount + "张");
                        return;
                    }
                    takePhoto();
                    break;
                case R.id.camera_show_hide_pic://显示，隐藏图片
                    // The button's selected state means the thumbnails are hidden; each tap flips
                    // that state, swaps the icon and tells the adapter to hide or restore the
                    // pictures.
                    if (showHideButton.isSelected()) {
                        if (photoAdapter != null) {
                            picsVisible = true;
                            photoAdapter.restorePictures();
                        }
                        showHideButton.setImageResource(R.drawable.uppic);
                        showHideButton.setSelected(false);
                    } else {
                        if (photoAdapter != null) {
                            picsVisible = false;
                            photoAdapter.removeAllPictures();
                        }
                        showHideButton.setImageResource(R.drawable.draw);
                        showHideButton.setSelected(true);
                    }
                    break;
                case R.id.camera_delete://删除
                    finishAndClean();
                    break;
                case R.id.camera_save://保存
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("pic", photoPaths);

                    // Location fields are packed with whatever values they currently hold.
                    bundle.putDouble("lat", latitude);
                    bundle.putDouble("lgn", longitude);
                    bundle.putString("adress", address);
                    bundle.putBoolean("getLocal", getLocal);
                    bundle.putString("provice", province);
                    bundle.putString("city", city);
                    Navigator.finishWithResult(SquareCameraActivity.this, bundle);
                    finishAndClean();
                    break;
            }
        }
    };

    /**
     * 点击快门拍照
     */
    private void takePhoto() {
        // Refuses to shoot when external storage is not mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showToast(context, "检测到手机没有安装内存卡");
            return;
        }
        cameraView.takePicture();
        takeButton.setClickable(true);
    }

    private void addPhoto(String path) {
        // The first call builds the adapter over photoPaths, which already holds any new path, so
        // path is only used by later calls.
        if (photoAdapter == null) {
            photoAdapter = new HorizontalAdapter(photoPaths, context);

            int space = DensityUtils.dpToPx(context, 5.0F);
            recyclerView.addItemDecoration(new SpaceItemDecoration(space));
            recyclerView.setLayoutManager(new RecycleviewLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(photoAdapter);
            photoAdapter.setOnItemActionListener(new ItemCheckListener() {
                @Override
                public void onItemChecked(int index, boolean checked) {
                    // A checked callback removes that index from photoPaths; an unchecked one
                    // opens the image browser at that index over the full list.
                    if (checked) {
                        photoPaths.remove(index);
                    } else {
                        UIUtils.imageBrower(index, photoPaths, context);
                    }
                }
            });
        } else {
            // Later photos are added to the adapter's own list, and the strip scrolls so the
            // newest is visible.
            photoAdapter.pictures.add(path);
            photoAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(photoAdapter.pictures.size() - 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the permission screen opened from onResume; a denial tells the user to
        // allow the camera in settings and closes this screen.
        if (requestCode == 0 && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            ToastUtils.showToast(context, "请到设置允许拍照权限");
            finishAndClean();
        }
    }

    @Override
    public void getPhotoSuccess(String path) {
        // A null path means no picture was produced; the user is asked to shoot again and nothing
        // is stored.
        if (path == null) {
            ToastUtils.showToast(context, "初始化相机，请重新拍照");
        } else {
            // Added to photoPaths before addPhoto, so the first photo is already in the list the
            // new adapter is built over.
            photoPaths.add(path);
            addPhoto(path);
        }
    }

    private void finishAndClean() {
        // Empties the held paths, releases the adapter and frees memory before finishing.
        if (photoPaths != null && photoPaths.size() > 0) {
            photoPaths.clear();
        }
        if (selectedPaths != null && selectedPaths.size() > 0) {
            selectedPaths.clear();
        }
        if (photoAdapter != null) {
            photoAdapter.release();
            photoAdapter = null;
        }
        UIUtils.cleanMemory(context);
        finish();
    }


    private void initViews() {
        cameraView = (SquareCameraSurfaceView) findViewById(R.id.camera_surface);
        recyclerView = (RecyclerView) findViewById(R.id.camera_recycleview);
        showHideButton = (ImageView) findViewById(R.id.camera_show_hide_pic);
        takeButton = (ImageView) findViewById(R.id.camera_img);
        ImageView camera_delete = (ImageView) findViewById(R.id.camera_delete);
        ImageView camera_save = (ImageView) findViewById(R.id.camera_save);
        // All four buttons share clickListener, which branches on the view id.
        takeButton.setOnClickListener(clickListener);
        camera_delete.setOnClickListener(clickListener);
        camera_save.setOnClickListener(clickListener);
        showHideButton.setOnClickListener(clickListener);

    }

    @Override
    public void setWidthCall(float width) {

    }
}

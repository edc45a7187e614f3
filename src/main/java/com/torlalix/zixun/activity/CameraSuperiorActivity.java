/*
 * Full-screen camera screen that takes up to maxCount photos and lists them as a horizontal row of
 * thumbnails. A capture goes from the capture button to cameraView.capturePicture, then
 * onPictureTaken, then decodeBitmap, then savePhoto, which writes a JPEG under photoDir through
 * saveBitmap and then calls addPhoto to append the path to photoAdapter. The camera is started in
 * onResume only while camera permission is held; otherwise a permission screen is launched with
 * request code 10. maxCount is static, so a "maxcount" extra from one launch also applies to later
 * instances in the same process.
 */
package com.torlalix.zixun.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraUtils;
import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.CapturePhotoAdapter;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.view.RecycleviewLayoutManager;
import com.torlalix.zixun.utils.PermissionsChecker;
import com.torlalix.zixun.view.SpaceItemDecoration;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CameraSuperiorActivity extends BaseActivity {

    @ViewInject(R.id.cameraSuperior_cameraView)
    private CameraView cameraView;

    @ViewInject(R.id.cameraSuperior_recycleView)
    private RecyclerView recycleView;

    /**
     * Shared by every instance: starts at 5, is overwritten by a "maxcount" extra and is never
     * reset.
     */
    private static int maxCount = 5;

    private CapturePhotoAdapter photoAdapter;

    private PermissionsChecker permissionsChecker;

    //相机权限
    static final String[] requiredPermissions = {Manifest.permission.CAMERA};

    /**
     * Built once, when the class loads, from the external storage root.
     */
    private static final String photoDir = Environment.getExternalStorageDirectory() + "/miaoxun/pic";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera_superior);
        ActivityStack.getInstance().pushActivity(this);
        permissionsChecker = new PermissionsChecker(this);
        x.view().inject(this);
        // Must run before initRecyclerView, which hands photoAdapter to the list. photoAdapter is
        // created there even when the intent carries no extras.
        loadIntentData();
        initCamera();
        createPhotoDir();
        initRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //权限校验
        if (permissionsChecker.lacksPermissions(requiredPermissions)) {
            PermissionsActivity.startForResult(this, 10, requiredPermissions);
        } else {
            cameraView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraView.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraView.destroy();
    }

    //拍照
    @Event(R.id.cameraSuperior_capture)
    private void onCapturePhoto(View view) {
        // Counts photos already in the adapter, including those passed in through the "photo"
        // extra; e.g. with maxcount 3 and three incoming photos, the first tap only shows the
        // toast.
        if (photoAdapter.getPhotoCount() >= maxCount) {
            ToastUtils.showToast(context, "照片数量最多" + maxCount + "张");
        } else {
            cameraView.capturePicture();
        }
    }

    //加载intent携带的参数
    private void loadIntentData() {
        List<String> photos = new ArrayList<>(maxCount);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // -1 marks an absent key, so extras without "maxcount" keep the current static value.
            int count = bundle.getInt("maxcount", -1);
            if (count != -1) {
                maxCount = count;
            }
            photos.addAll(bundle.getStringArrayList("photo"));
        }
        photoAdapter = new CapturePhotoAdapter(photos, context);
    }

    //加载图像
    private void initRecyclerView() {
        // Gap of 5dp between thumbnails, converted to pixels for the current screen density.
        int space = DensityUtils.dp2px(context, 5);
        recycleView.addItemDecoration(new SpaceItemDecoration(space));
        recycleView.setLayoutManager(new RecycleviewLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycleView.setAdapter(photoAdapter);
    }

    //创建文件夹保存拍摄的照片
    private void createPhotoDir() {
        File file = new File(photoDir);
        // If the folder can't be made, the later file write fails and savePhoto shows its
        // save-failure toast.
        if (!file.exists()) file.mkdirs();
    }

    //加载相机
    private void initCamera() {
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] jpeg) {
                // The JPEG bytes are turned into a Bitmap, and the result is handed back through
                // the callback rather than returned.
                CameraUtils.decodeBitmap(jpeg, new CameraUtils.BitmapCallback() {
                    @Override
                    public void onBitmapReady(final Bitmap bitmap) {
                        savePhoto(bitmap);
                    }
                });
            }
        });
    }

    //将绘制好的bitmap缓存到内存卡
    private void savePhoto(Bitmap bmp) {
        // Photos are written only while external storage is mounted; otherwise the user is told no
        // card was found.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The name is "tree_" plus the current time in milliseconds, so each capture gets its
            // own file in photoDir.
            String path = photoDir + "/tree_" + System.currentTimeMillis() + ".jpg";
            try {
                // saveBitmap turns any IOException into a RuntimeException; catching Exception
                // here shows the failure toast and skips addPhoto.
                saveBitmap(bmp, new File(path));
                addPhoto(path);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(context, "照片保存失败");
            }
        } else {
            ToastUtils.showToast(context, "检测到手机没有安装内存卡");
        }
    }

    //添加拍照到展示平台
    private void addPhoto(String path) {
        photoAdapter.addPhoto(path);
        // Scrolls to index count-1, e.g. position 2 after the third photo, so the newest thumbnail
        // is in view.
        recycleView.scrollToPosition(photoAdapter.getPhotoCount() - 1);
    }

    /**
     * 即把bitmap输出JPEG文件
     */
    private void saveBitmap(Bitmap bitmap, File file) {
        BufferedOutputStream bos = null;
        try {
            if (!file.exists()) file.createNewFile();
            bos = new BufferedOutputStream(new FileOutputStream(file));
            //JPEG是可以压缩的
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
                throw new IOException("JPEG compression failed");
            }
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown unchecked so savePhoto learns that the save failed.
            throw new RuntimeException(e);
        } finally {
            // The finally block closes the stream and recycles the bitmap whatever the outcome, so
            // the caller must not use the bitmap after this call.
            try {
                if (bos != null) bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            //不要忘记这里释放bitmap
            bitmap.recycle();
        }
    }
}

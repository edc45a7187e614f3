/*
 * Full-screen camera screen that collects several photos, or returns a single one at once.
 * onCreate injects the views, builds the photo-strip adapter from the intent extras, sets up
 * picture sizing and the capture listener, then attaches the strip. onResume starts the preview
 * only when camera permission is held. Each capture is decoded and written as a JPEG under picDir,
 * then either added to the strip or, in single-photo mode, returned straight away. Save returns
 * the collected paths under "pic", and both save and close release the adapter before finishing.
 */
package com.torlalix.zixun.activity.camera;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Gesture;
import com.otaliastudios.cameraview.GestureAction;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.SizeSelector;
import com.otaliastudios.cameraview.SizeSelectors;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.ImagePagerActivity;
import com.torlalix.zixun.activity.PermissionsActivity;
import com.torlalix.zixun.adapter.SquareCapturePhotoAdapter;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.view.RecycleviewLayoutManager;
import com.torlalix.zixun.utils.PermissionsChecker;
import com.torlalix.zixun.utils.UIUtils;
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

public class SuperTakingPictureActivity extends BaseActivity {
    /**
     * Folder on external storage where every capture is written, built once when the class loads.
     */
    private static final String picDir = Environment.getExternalStorageDirectory() + "/miaoxun/pic";

    static final String[] cameraPermissions = {Manifest.permission.CAMERA};

    @ViewInject(R.id.cameraSuperior_cameraView)
    private CameraView cameraView;

    @ViewInject(R.id.cameraSuperior_save)
    private ImageView saveButton;

    @ViewInject(R.id.cameraSuperior_recycleView)
    private RecyclerView recyclerView;

    private PermissionsChecker permissionsChecker;

    private SquareCapturePhotoAdapter photoAdapter;
    /**
     * Photo limit: 5 unless the max_count extra supplies a value of 0 or more. A value of 1
     * switches to single-photo mode.
     */
    private int maxCount = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_superior_camera_superior);
        ActivityStack.getInstance().pushActivity(this);
        permissionsChecker = new PermissionsChecker(this);
        // Must run before the init calls below, which read the injected views.
        x.view().inject(this);
        initPhotoAdapter();
        initCamera();
        ensurePicDir();
        // Runs after initPhotoAdapter because it attaches photoAdapter to the list.
        initRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without camera permission, the permission screen opens with request code 10 and the
        // preview is not started here. With permission, the preview starts on every resume.
        if (permissionsChecker.lacksPermissions(cameraPermissions)) {
            PermissionsActivity.startForResult(this, 10, cameraPermissions);
        } else {
            cameraView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the preview whenever the screen leaves the foreground, pairing with the start in
        // onResume.
        cameraView.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraView.destroy();
    }

    @Event(R.id.cameraSuperior_capture)
    private void onCapturePhoto(View view) {
        // Photos passed in through the photo extra count too. For example, max_count 3 with three
        // passed-in paths refuses the very first capture with a toast.
        if (photoAdapter.getPhotoCount() >= maxCount) {
            ToastUtils.showToast(context, "照片数量最多" + maxCount + "张");
        } else {
            // The picture arrives later, in the listener registered in initCamera.
            cameraView.capturePicture();
        }

    }

    @Event(R.id.cameraSuperior_close)
    private void onClose(View view) {
        releaseAndFinish();
    }

    @Event(R.id.cameraSuperior_save)
    private void onSave(View view) {
        Bundle bundle = new Bundle();
        // A copy: releaseAndFinish clears the adapter's list.
        bundle.putStringArrayList("pic", new ArrayList<>(photoAdapter.getPhotos()));
        Navigator.finishWithResult(SuperTakingPictureActivity.this, bundle);
        releaseAndFinish();
    }

    /**
     * 初始化照片适配器。
     */
    private void initPhotoAdapter() {
        List<String> photos = new ArrayList<>(maxCount);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // -1 marks the extra as absent. Any value of 0 or more replaces the default 5, and 0
            // makes every capture show the limit toast.
            int max = bundle.getInt("max_count", -1);
            if (max > -1)
                maxCount = max;
            // In single-photo mode the save button is hidden, because saveCapturedBitmap returns
            // the picture straight away.
            if (max == 1)
                saveButton.setVisibility(View.GONE);
            // Paths passed in are shown in the strip and count toward maxCount.
            ArrayList<String> tmp = bundle.getStringArrayList("photo");
            if (tmp != null)
                photos.addAll(tmp);
            photoAdapter = new SquareCapturePhotoAdapter(photos, context);
            photoAdapter.setActionListener(new ItemCheckListener() {
                @Override
                public void onItemChecked(int position, boolean checked) {
                    Bundle bundle = new Bundle();
                    // Hands the pager the adapter's own list, cast to ArrayList, with the tapped
                    // position as the start index.
                    bundle.putStringArrayList("image_urls", (ArrayList<String>) photoAdapter.getPhotos());
                    bundle.putInt("image_index", position);
                    Navigator.startActivityWithExtras(context, ImagePagerActivity.class, bundle);
                }
            });
        }
    }

    private void initRecyclerView() {
        int space = DensityUtils.dpToPx(context, 5.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        recyclerView.setLayoutManager(new RecycleviewLayoutManager(SuperTakingPictureActivity.this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(photoAdapter);
    }

    /**
     * 确保存放图片的目录有效。
     */
    private void ensurePicDir() {
        File file = new File(picDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private void initCamera() {
        cameraView.mapGesture(Gesture.PINCH, GestureAction.ZOOM);
        cameraView.mapGesture(Gesture.TAP, GestureAction.FOCUS_WITH_MARKER);
        // Size preference in the or below: an exact 9:16 size (tolerance 0) at least 1080 wide and
        // 1920 high; failing that, any exact 9:16 size; failing that, the largest size offered.
        SizeSelector minWidth = SizeSelectors.minWidth(1080);
        SizeSelector minHeight = SizeSelectors.minHeight(1920);
        SizeSelector size = SizeSelectors.and(minWidth, minHeight);
        SizeSelector ratio = SizeSelectors.aspectRatio(com.otaliastudios.cameraview.AspectRatio.of(9, 16), 0.0F);
        SizeSelector result = SizeSelectors.or(SizeSelectors.and(ratio, size), ratio, SizeSelectors.biggest());
        cameraView.setPictureSize(result);
        cameraView.addCameraListener(new CameraListener() {
            // 完成拍摄后的回调方法
            @Override
            public void onPictureTaken(byte[] data) {
                // The captured JPEG bytes are decoded into a Bitmap and handed on through the
                // callback.
                CameraUtils.decodeBitmap(data,
                        new CameraUtils.BitmapCallback() {
                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                saveCapturedBitmap(bitmap);
                            }
                        });
            }
        });
    }

    /**
     * 保存完成拍摄后的照片。
     *
     * @param bitmap 拍摄的照片数据
     */
    private void saveCapturedBitmap(Bitmap bitmap) {
        // Without mounted external storage, the capture is dropped after a toast and nothing is
        // written or added.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showToast(context, "检测到手机没有安装内存卡");
            return;
        }
        // The name comes from the current time in milliseconds, e.g. picDir/tree_123.jpg when the
        // clock reads 123.
        String file = picDir + "/tree_" + System.currentTimeMillis() + ".jpg";
        // A failed write reaches this catch as the RuntimeException from compressBitmapToFile, so
        // it is only logged and no path is added or returned.
        try {
            compressBitmapToFile(bitmap, new File(file));
            // In single-photo mode the screen finishes with this one file path instead of
            // collecting it.
            if (maxCount == 1)
                returnTakenPicture(file);
            else
                addPhotoToAdapter(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加照片到适配器。
     *
     * @param photo 添加的照片
     */
    private void addPhotoToAdapter(String photo) {
        photoAdapter.addPhoto(0, photo);
    }

    /**
     * 压缩图片至文件。
     *
     * @param bitmap Bitmap
     * @param file   需要压缩至的文件
     */
    private void compressBitmapToFile(Bitmap bitmap, File file) {
        BufferedOutputStream fos = null;
        try {
            if (!file.exists())
                file.createNewFile();
            fos = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 is the highest JPEG setting, so the file keeps full detail at the cost
            // of size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // The bitmap is recycled on every path, so callers must not use it after this call.
            bitmap.recycle();
            try {
                if (fos != null) {
                    // Flush and close run in finally, after compress has written into the buffered
                    // stream. An IOException here is also rethrown unchecked.
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 释放资源并finish页面。
     */
    private void releaseAndFinish() {
        // The null check makes a second call skip the adapter release. After this, photoAdapter is
        // null.
        if (photoAdapter != null) {
            photoAdapter.releaseResources();
            photoAdapter = null;
        }
        UIUtils.cleanMemory(context);
        finish();
    }

    /**
     * 返回拍摄的照片。
     *
     * @param filePath 照片存储的文件路径
     */
    private void returnTakenPicture(String filePath) {
        Bundle bundle = new Bundle();
        // Result key for single-photo mode, separate from the "pic" list that onSave returns.
        bundle.putString("taking_pic", filePath);
        Navigator.finishWithResult(SuperTakingPictureActivity.this, bundle);
    }
}

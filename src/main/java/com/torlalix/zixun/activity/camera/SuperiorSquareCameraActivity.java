/*
 * Square-frame version of the multi-photo camera: the preview is resized to a screen-width square,
 * and picture sizes prefer a 1:1 ratio. The flow is otherwise the same: views injected, adapter
 * built from extras, camera set up, and captures decoded and written as JPEGs under picDir before
 * being added to the strip. There is no single-photo return, so results go back only through save.
 * The photo limit is a static field, so a value set by one launch stays for later launches that
 * omit the extra.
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
import android.widget.RelativeLayout;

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

public class SuperiorSquareCameraActivity extends BaseActivity {

    /**
     * Extra key read in initPhotoAdapter to override the photo limit.
     */
    public static String maxCountExtraKey = "maxcount";
    @ViewInject(R.id.cameraSuperior_recycleView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.cameraSuperior_cameraView)
    private CameraView cameraView;
    /**
     * Static, so all instances share it and it keeps the last value read from an intent. The
     * default is 100.
     */
    private static int maxCount = 100;

    static final String permissions[] = {Manifest.permission.CAMERA};
    /**
     * Folder on external storage where captures are written, computed when the class loads.
     */
    private static final String picDir = Environment.getExternalStorageDirectory() + "/miaoxun" + "/" + "pic";

    private PermissionsChecker permissionsChecker;

    private SquareCapturePhotoAdapter photoAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_superior_camera_superior);
        ActivityStack.getInstance().pushActivity(this);
        permissionsChecker = new PermissionsChecker(this);
        // Must come before the init calls, which read the injected views.
        x.view().inject(this);//Xutils方式绑定
        initPhotoAdapter();
        initCamera();
        ensurePicDir();
        initRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview starts only when permission is present. Otherwise the permission screen
        // opens with request code 10.
        if (permissionsChecker.lacksPermissions(permissions)) {
            PermissionsActivity.startForResult(this, 10, permissions);
        } else
            cameraView.start();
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

    @Event(R.id.cameraSuperior_capture)
    private void onCapturePhoto(View view) {
        // Photos passed in under "photo" count against maxCount. For example, a limit of 2 with
        // two passed-in paths refuses every capture.
        if (photoAdapter.getPhotoCount() >= maxCount) {
            ToastUtils.showToast(context, "照片数量最多" + maxCount + "张");

        } else {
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
        Navigator.finishWithResult(SuperiorSquareCameraActivity.this, bundle);
        releaseAndFinish();
    }

    /**
     * 初始化照片适配器。
     */
    private void initPhotoAdapter() {
        List<String> photos = new ArrayList<>(maxCount);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            int max = bundle.getInt(maxCountExtraKey, -1);
            // Only exactly -1 means absent. Any other value, even 0 or below, becomes the limit,
            // and such a limit makes every capture show the toast.
            if (max != -1) maxCount = max;
            // Paths passed in appear in the strip and count toward the limit.
            ArrayList<String> tmp = bundle.getStringArrayList("photo");
            if (tmp != null)
                photos.addAll(tmp);
            photoAdapter = new SquareCapturePhotoAdapter(photos, context);
            photoAdapter.setActionListener(new ItemCheckListener() {
                @Override
                public void onItemChecked(int position, boolean checked) {
                    Bundle bundle = new Bundle();
                    // Hands the pager the adapter's own list, cast to ArrayList, starting at the
                    // tapped position.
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
        recyclerView.setLayoutManager(new RecycleviewLayoutManager(SuperiorSquareCameraActivity.this, LinearLayoutManager.HORIZONTAL, false));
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
        // Size preference in the or below: an exact 1:1 size (tolerance 0) at least 512 wide and
        // 521 high; failing that, any exact 1:1 size; failing that, the largest size offered.
        SizeSelector minWidth = SizeSelectors.minWidth(512);
        SizeSelector minHeight = SizeSelectors.minHeight(521);
        SizeSelector size = SizeSelectors.and(minWidth, minHeight);
        SizeSelector ratio = SizeSelectors.aspectRatio(com.otaliastudios.cameraview.AspectRatio.of(1, 1), 0.0F);
        SizeSelector result = SizeSelectors.or(SizeSelectors.and(ratio, size), ratio, SizeSelectors.biggest());
        cameraView.setPictureSize(result);
        cameraView.addCameraListener(new CameraListener() {
            // 完成拍摄后的回调方法
            @Override
            public void onPictureTaken(byte[] data) {
                CameraUtils.decodeBitmap(data,
                        new CameraUtils.BitmapCallback() {
                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                saveCapturedBitmap(bitmap);
                            }
                        });
            }
        });
        // Makes the preview a square whose sides both equal the screen width, matching the 1:1
        // picture sizing. This replaces any layout params the view had.
        cameraView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtils.getScreenWidth(context), DensityUtils.getScreenWidth(context)));
    }

    /**
     * 保存完成拍摄后的照片。
     *
     * @param bitmap 拍摄的照片数据
     */
    private void saveCapturedBitmap(Bitmap bitmap) {
        // Without mounted external storage, the capture is dropped after a toast.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showToast(context, "检测到手机没有安装内存卡");
            return;
        }
        // The file name comes from the current time in milliseconds, e.g. picDir/tree_123.jpg.
        String file = picDir + "/" + "tree_" + System.currentTimeMillis() + ".jpg";
        // A write failure arrives as the RuntimeException from compressBitmapToFile and is only
        // logged here, so the path is not added.
        try {
            compressBitmapToFile(bitmap, new File(file));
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
        // Tracks success across compress, flush and close; if any of them fails, it ends up false.
        boolean written = false;
        try {
            if (!file.exists()) file.createNewFile();
            fos = new BufferedOutputStream(new FileOutputStream(file));
            // compress signals failure by returning false rather than by throwing, which is why
            // its result is kept.
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            written = false;
            e.printStackTrace();
        } finally {
            try {
                // Close runs even after an IOException, whenever the stream was opened.
                if (fos != null) fos.close();
            } catch (IOException e) {
                written = false;
                e.printStackTrace();
            }
            // Recycled on every path, after the stream is closed, so the bitmap cannot be used
            // once this method returns.
            bitmap.recycle();
        }
        // Thrown only after cleanup, so saveCapturedBitmap sees a single exception for any failed
        // step.
        if (!written) throw new RuntimeException("Could not write " + file);
    }

    /**
     * 释放资源并finish页面。
     */
    private void releaseAndFinish() {
        // The null check lets a repeated call skip the release, and photoAdapter stays null
        // afterwards.
        if (photoAdapter != null) {
            photoAdapter.releaseResources();
            photoAdapter = null;
        }
        UIUtils.cleanMemory(context);
        finish();
    }
}

/*
 * Runs a camera screen that drives android.hardware.Camera directly on a SurfaceView, with its
 * views and click handlers bound by xUtils injection. onResume opens the camera, and onPause and
 * surfaceDestroyed release it. The preview starts from onResume when a holder exists, and again
 * from surfaceCreated or surfaceChanged. Tapping the shutter disables it and calls takePicture.
 * pictureCallback then decodes, downsamples and rotates the JPEG, reopens the camera with a fresh
 * preview, saves a screen-sized copy to cache and appends its path to photos and the thumbnail
 * strip. The save button returns the paths and location fields to the caller.
 */
package com.torlalix.zixun.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.HorizontalAdapter;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.PhotoPicker;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.view.RecycleviewLayoutManager;
import com.torlalix.zixun.utils.CameraUtil;
import com.torlalix.zixun.utils.PermissionsChecker;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.SpaceItemDecoration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 摄像头
 */
@ContentView(R.layout.activity_camera)
public class CameraActivity1 extends BaseActivity implements SurfaceHolder.Callback {
    @ViewInject(R.id.camera_surface)
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    @ViewInject(R.id.camera_recycleview)
    private RecyclerView recyclerView;
    private HorizontalAdapter adapter;
    static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA};
    private PermissionsChecker permissionsChecker;
    @ViewInject(R.id.camera_show_hide_pic)
    private ImageView showHideButton;
    @ViewInject(R.id.camera_img)
    private ImageView takePhotoButton;
    private boolean capturing = false;
    private boolean cameraReady = true;
    /**
     * Camera index passed to Camera.open and to the orientation helpers, so changing it switches
     * both together.
     */
    private int cameraId = 0;
    private boolean previewStarted = false;
    /**
     * Screen size is read once in initData. previewHeight is recomputed by each configureCamera
     * call and sets the height of the saved bitmap.
     */
    private int screenWidth, previewHeight, screenHeight;
    private ArrayList<String> photos = new ArrayList<>(9);
    private int maxCount = 9;
    private int targetWidth = 540, targetHeight = 960;
    /**
     * Shared by configureCamera and setAutoFocus; each re-reads the parameters from the camera
     * before changing them.
     */
    Camera.Parameters parameters;
    private Double latitude = 0.0;
    private Double longitude = 0.0;
    private String address = "";
    private String province = "";
    private String city = "";
    private boolean getLocal = false;

    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera1) {
            // Because configureCamera sets the picture format to JPEG, data is encoded JPEG bytes.
            // It is decoded, downsampled to about 1MB and rotated to match the camera orientation.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            bitmap = decodeScaledBitmap(bitmap);
            bitmap = CameraUtil.getInstance().setTakePicktrueOrientation(cameraId, bitmap);

            // The camera is released and opened again after each shot. startPreview then makes the
            // shutter clickable again after takePhoto disabled it.
            releaseCamera();
            camera = openCamera(cameraId);
            startPreview(camera, surfaceHolder);

            // Stretched to the screen width and the height from configureCamera; for example,
            // screenWidth 1080 with a 1920x1080 picture size gives 1080x1920.
            bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, previewHeight, true);

            String picture = PhotoPicker.saveBitmapToCache(bitmap, context);

            // Only the saved path is kept, so the bitmap memory is freed at once.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }

            photos.add(picture);
            showPhoto(picture);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        permissionsChecker = new PermissionsChecker(this);
        ActivityStack.getInstance().pushActivity(this);
        // Binds the @ViewInject fields and @Event handler; it must run before initData, which uses
        // surfaceView.
        x.view().inject(this);
        initData();
    }

    private void initData() {
        surfaceHolder = surfaceView.getHolder();
        // Registers this activity for surface lifecycle callbacks, which start and stop the
        // preview.
        surfaceHolder.addCallback(this);
        screenHeight = DensityUtils.getScreenHeight(this);
        screenWidth = DensityUtils.getScreenWidth(this);

        Bundle bundle = getIntent().getExtras();
        int count = bundle.getInt("maxcount", -1);
        if (count != -1)
            maxCount = count;
        photos.addAll(bundle.getStringArrayList("photo"));
        if (photos.size() > 0)
            showPhoto("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (permissionsChecker.lacksPermissions(PERMISSIONS)) {
            PermissionsActivity.startForResult(this, 0, PERMISSIONS);
        }
        // A camera is opened only when none is held, and onPause sets it to null, so each resume
        // reopens it. If the surface is not ready yet, surfaceCreated starts the preview again
        // once it is.
        if (camera == null) {
            camera = openCamera(cameraId);
            if (surfaceHolder != null && camera != null) {
                startPreview(camera, surfaceHolder);
            }
        }
    }

    /**
     * Any exception from Camera.open, such as a busy camera or a missing permission, gives null.
     * onResume checks for null before starting the preview.
     */
    private Camera openCamera(int cameraId) {
        Camera camera = null;
        try {
            camera = Camera.open(cameraId);
        } catch (Exception e) {

        }
        return camera;
    }

    /**
     * Order matters: parameters are set first, then the display surface and orientation, then the
     * preview. An IOException from setPreviewDisplay is only logged, which leaves the shutter
     * state and previewStarted unchanged.
     */
    private void startPreview(Camera camera, SurfaceHolder surfaceHolder) {
        try {
            configureCamera(camera);
            camera.setPreviewDisplay(surfaceHolder);
            CameraUtil.getInstance().setCameraDisplayOrientation(this, cameraId, camera);
            camera.startPreview();
            takePhotoButton.setClickable(true);
            previewStarted = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void configureCamera(Camera camera) {
        parameters = camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        // Continuous-picture focus is set only when the device lists it; otherwise the default
        // mode stays.
        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // The ratio is height over width, for example 1920/1080 ≈ 1.78.
        Camera.Size previewSize = getOptimalSize(parameters.getSupportedPreviewSizes(), (float) screenHeight / screenWidth);
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        Camera.Size pictureSize = getOptimalSize(parameters.getSupportedPictureSizes(), (float) screenHeight / screenWidth);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        camera.setParameters(parameters);

        // Integer arithmetic: screenWidth 1080 with a 1920x1080 picture gives 1080*1920/1080 =
        // 1920.
        previewHeight = screenWidth * pictureSize.width / pictureSize.height;
    }

    /**
     * Binds these five ids to this method; a tap on the preview surface starts a focus pass.
     */
    @Event({R.id.camera_delete, R.id.camera_img, R.id.camera_save, R.id.camera_show_hide_pic, R.id.camera_surface})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.camera_save:
                Bundle bundle = new Bundle();
                // The photos list itself is put in the result bundle, and the activity then
                // finishes.
                bundle.putStringArrayList("pic", photos);
                bundle.putDouble("lat", latitude);
                bundle.putDouble("lgn", longitude);
                bundle.putString("adress", address);
                bundle.putBoolean("getLocal", getLocal);
                bundle.putString("provice", province);
                bundle.putString("city", city);
                Navigator.finishWithResult(CameraActivity1.this, bundle);//返回结果
                finish();
                break;
            case R.id.camera_img:// 拍照
                if (photos.size() >= maxCount) {
                    ToastUtils.showToast(context, "照片数量最多" + maxCount + "张");
                } else {
                    takePhoto();
                }
                break;
            case R.id.camera_delete://清空图片
                // Delete finishes without setting a result and without clearing photos.
                finish();
                break;
            case R.id.camera_show_hide_pic:
                if (!showHideButton.isSelected()) {
                    if (adapter != null) {
                        adapter.removeAllPictures();
                    }
                    showHideButton.setImageResource(R.drawable.draw);
                    showHideButton.setSelected(true);
                } else {
                    if (adapter != null) {
                        adapter.restorePictures();
                    }
                    showHideButton.setImageResource(R.drawable.uppic);
                    showHideButton.setSelected(false);
                }
                break;
            case R.id.camera_surface:
                setAutoFocus();
                break;
        }
    }

    private void takePhoto() {
        // The shutter stays unclickable until startPreview in pictureCallback enables it again, so
        // no second capture can start while one is pending. A camera must already be open.
        camera.takePicture(null, null, pictureCallback);
        takePhotoButton.setClickable(false);
    }

    /**
     * 展示照片
     */
    private void showPhoto(String tempPicture) {
        if (adapter == null) {
            adapter = new HorizontalAdapter(photos, context);
            int space = DensityUtils.dip2px(context, 5);
            recyclerView.addItemDecoration(new SpaceItemDecoration(space));
            recyclerView.setLayoutManager(new RecycleviewLayoutManager(this, RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemActionListener(new ItemCheckListener() {
                @Override
                public void onItemChecked(int position, boolean removable) {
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
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        // After this, camera is null, so a second call does nothing and the next onResume opens a
        // fresh one.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Starts the preview only when onResume has already opened the camera.
        if (camera != null) {
            startPreview(camera, holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // On a size change the preview is restarted and one focus pass runs; if it succeeds,
        // setAutoFocus runs a further pass.
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        startPreview(camera, holder);
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (success) {
                    camera.cancelAutoFocus();
                    setAutoFocus();
                }
            }
        });
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * Switches to auto mode for a single focus pass. On success it returns to continuous-picture
     * focus where listed, except on one device model matched by Build.MODEL, which stays in auto mode. On
     * failure the mode stays auto.
     */
    private void setAutoFocus() {
        // Needs an open camera; it is reached from surface taps and from the focus pass in
        // surfaceChanged.
        parameters = camera.getParameters();
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(parameters);
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (success) {
                    camera.cancelAutoFocus();
                    if (!Build.MODEL.equals("KORIDY H30") && camera.getParameters().getSupportedFocusModes()
                            .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        parameters = camera.getParameters();
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        camera.setParameters(parameters);
                    } else {
                        parameters = camera.getParameters();
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        camera.setParameters(parameters);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On denial the user is told to grant the camera permission in settings, and the screen
        // closes.
        if (requestCode == 0 && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            ToastUtils.showToast(context, "请到设置允许拍照权限");
            finish();
        }
    }

    /**
     * Picks the first 16:9 size narrower than 2920px; without a match the last size in the list is used.
     */
    private Camera.Size getOptimalSize(List<Camera.Size> sizes, float ratio) {
        Camera.Size optimalSize = null;
        if (optimalSize == null) {
            // Each size is stored before it is tested, so a list with no match ends on its last
            // entry and an empty list gives null. For example, with [4000x3000, 1920x1080]:
            // 4000x3000 has aspect 1.33 and is skipped, then 1920x1080 matches and the loop stops.
            for (Camera.Size cameraSize : sizes) {
                optimalSize = cameraSize;
                float aspect = (float) cameraSize.width / cameraSize.height;
                if (aspect == 16f / 9 &&
                        cameraSize.width - 1920f < 1000f) {
                    break;
                }
            }
        }
        return optimalSize;
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 100, reads only its bounds, picks a sample size and
     * decodes it again at the reduced size.
     */
    private static Bitmap decodeScaledBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data = baos.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        options.inSampleSize = calculateInSampleSize(options);

        if (options.inSampleSize == 1) {
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } else {
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }

        return bitmap;
    }


    /**
     * The sample size doubles until the estimate is at most 1024KB. For example, with 4000x3000:
     * 35156 at 1, 8789 at 2, 2197 at 4 and 549 at 8, so the result is 8.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options) {

        int scaleMemory = 1024;
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        int scale = 1;
        while (estimateMemory(imageWidth, imageHeight, scale) > scaleMemory) {
            scale *= 2;
        }

        return scale;
    }

    /**
     * Assumes 3 bytes per pixel and returns KB. Integer division truncates at each step, for
     * example (500*375*3)/1024 = 549.
     */
    private static int estimateMemory(int imageWidth, int imageHeight, int scale) {
        return (imageWidth / scale) * (imageHeight / scale) * 3 / 1024;
    }

}

/*
 * A single shared instance that turns a camera's sensor mounting angle into rotations. One
 * rotation is for the live preview, corrected for the current screen rotation. The other is
 * applied to a captured bitmap. Both read Camera.CameraInfo for the given camera id, and front
 * cameras get mirrored handling in each path.
 */
package com.torlalix.zixun.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.Surface;

/**
 * 相机预览方向与拍出照片的旋转。
 */
public class CameraUtil {

    private static final CameraUtil instance = new CameraUtil();

    private CameraUtil() {
    }

    public static CameraUtil getInstance() {
        return instance;
    }

    /** 按屏幕方向和相机安装角度设置预览方向 */
    public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        camera.setDisplayOrientation(getDisplayOrientation(activity, cameraId));
    }

    /** 把拍出的照片转正（前置摄像头再水平翻转） */
    public Bitmap setTakePicktrueOrientation(int cameraId, Bitmap bitmap) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        Matrix matrix = new Matrix();
        // The bitmap is rotated by the sensor angle alone, ignoring screen rotation. Front-camera
        // shots are then flipped horizontally.
        matrix.postRotate(info.orientation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1);
        }
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can hand back the same instance when the matrix changes nothing. The source
        // is recycled only when a new bitmap was made, so callers must use the returned bitmap,
        // not the one they passed.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private int getDisplayOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera example: sensor 270 with screen at 90 gives (270+90)%360 = 0, then
            // (360-0)%360 = 0. Subtracting from 360 compensates for the mirrored front preview.
            int result = (info.orientation + degrees) % 360;
            return (360 - result) % 360;
        }
        // Back camera example: sensor 90 with screen at 0 gives (90-0+360)%360 = 90. Adding 360
        // keeps the result non-negative.
        return (info.orientation - degrees + 360) % 360;
    }
}

/*
 * Drives the camera from the surface lifecycle. surfaceCreated opens the camera; surfaceChanged
 * reports the width, sets orientation, sizes and focus, then starts the preview. takePicture is
 * guarded by the taking flag. Its JPEG callback restarts the preview and decodes, rotates and
 * writes the picture on a worker thread. It then posts the path back to the view's thread. Shared
 * state is the camera, the rotation that configure sets and savePicture reads, and taking, which
 * surfaceDestroyed also clears.
 */
package com.torlalix.zixun.sunysan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torlalix.zixun.sunysan.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Back-camera preview. The camera opens when the surface is created and is released when it is
 * destroyed (so pausing the screen frees it); takePicture saves an upright JPEG into
 * ImageUtils.picDir and hands its path (null on failure) to the SuccessPhotoInterface.
 */
@SuppressWarnings("deprecation")
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public interface SetWidthInterface {
        void setWidthCall(float width);
    }

    public interface SuccessPhotoInterface {
        void getPhotoSuccess(String path);
    }

    private Camera camera;
    /**
     * Passed to Camera.open and getCameraInfo; only assigned here.
     */
    private int cameraId = 0;
    /**
     * Clockwise degrees applied to the saved picture, computed in configure; stays 0 until the
     * first surfaceChanged with an open camera.
     */
    private int rotation;
    /**
     * True from a capture's start until its result is delivered or the surface is destroyed, so
     * captures never overlap.
     */
    private boolean taking;
    private SetWidthInterface widthInterface;
    private SuccessPhotoInterface successInterface;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setCallWidthInterface(SetWidthInterface widthInterface) {
        this.widthInterface = widthInterface;
    }

    public void setSuccessPhotoInterface(SuccessPhotoInterface successInterface) {
        this.successInterface = successInterface;
    }

    public void takePicture() {
        // With no camera the caller gets null at once; a second call during a capture returns
        // without any callback.
        if (camera == null || taking) {
            if (camera == null) {
                deliver(null);
            }
            return;
        }
        taking = true;
        try {
            // Only the JPEG callback is given, so data holds compressed JPEG bytes.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] data, Camera c) {
                    // Preview stops after a capture; restart it for the next shot
                    try {
                        c.startPreview();
                    } catch (Exception ignored) {
                    }
                    // Decoding and writing stay off the UI thread; post brings taking and the
                    // callback back to the view's thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final String path = savePicture(data);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    taking = false;
                                    deliver(path);
                                }
                            });
                        }
                    }).start();
                }
            });
        } catch (Exception e) {
            // A failed start clears the flag so later calls are not blocked.
            taking = false;
            deliver(null);
        }
    }

    private void deliver(String path) {
        if (successInterface != null) {
            successInterface.getPhotoSuccess(path);
        }
    }

    /**
     * Hook for the final bitmap before it is written; the square view crops here.
     */
    protected Bitmap processPicture(Bitmap bitmap) {
        return bitmap;
    }

    private String savePicture(byte[] data) {
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                return null;
            }
            // Example: a sensor orientation of 90 on a back camera with display rotation 0 gives
            // rotation 90, so a 640x480 JPEG is saved as 480x640.
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap may return its source, so it is recycled only when a new bitmap was
                // made.
                if (rotated != bitmap) {
                    bitmap.recycle();
                }
                bitmap = rotated;
            }
            Bitmap result = processPicture(bitmap);
            // The same rule covers an override that returns a new bitmap.
            if (result != bitmap) {
                bitmap.recycle();
            }
            File dir = new File(ImageUtils.picDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                result.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
                result.recycle();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Open fails if the camera is busy or not permitted; camera stays null so takePicture
            // delivers null and surfaceChanged skips setup.
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            camera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (widthInterface != null) {
            // The width is reported even when no camera opened.
            widthInterface.setWidthCall(width);
        }
        if (camera == null) {
            return;
        }
        try {
            // Parameters such as preview size are changed with the preview stopped; on the first
            // change none is running, so the failure is ignored.
            camera.stopPreview();
        } catch (Exception ignored) {
        }
        try {
            configure(width, height);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception ignored) {
            }
            camera.release();
            camera = null;
        }
        taking = false;
    }

    private void configure(int width, int height) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        if (getContext() instanceof Activity) {
            switch (((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation()) {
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
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera example: orientation 270 and display 0 give rotation 270, with a
            // display orientation of 90 for the mirrored preview.
            rotation = (info.orientation + degrees) % 360;
            camera.setDisplayOrientation((360 - rotation) % 360);
        } else {
            // Back camera example: orientation 90 with the display at 90 gives rotation 0, so
            // neither the preview nor the picture is turned.
            rotation = (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(rotation);
        }

        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        // Camera sizes are landscape: compare against the view's long / short side
        float ratio = (float) Math.max(width, height) / Math.max(1, Math.min(width, height));
        // Preview width is capped at 1920 and picture width at 2560.
        Camera.Size preview = closest(parameters.getSupportedPreviewSizes(), ratio, 1920);
        if (preview != null) {
            parameters.setPreviewSize(preview.width, preview.height);
        }
        Camera.Size picture = closest(parameters.getSupportedPictureSizes(), ratio, 2560);
        if (picture != null) {
            parameters.setPictureSize(picture.width, picture.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is set only when listed; otherwise the device default stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
    }

    /**
     * The largest size not wider than maxWidth whose ratio is nearest the given one.
     */
    private static Camera.Size closest(List<Camera.Size> sizes, float ratio, int maxWidth) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (size.width > maxWidth) {
                continue;
            }
            float diff = Math.abs((float) size.width / size.height - ratio);
            // Diffs within 0.01 count as a tie, won by the wider size. For ratio 1.78, 1280x720
            // and 1920x1080 tie and 1920 wins; 1440x1080 (diff ≈ 0.44) loses.
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width > best.width)) {
                best = size;
                bestDiff = diff;
            }
        }
        // When every size is wider than maxWidth, the first listed size is used whatever its
        // width.
        return best != null ? best : sizes.get(0);
    }
}

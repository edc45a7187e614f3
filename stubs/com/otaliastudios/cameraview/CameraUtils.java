// Stand-in for cameraview 1.x's com.otaliastudios.cameraview.CameraUtils: decodes a taken picture.
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

public class CameraUtils {
    private CameraUtils() {
    }

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /** Decodes the JPEG on a worker thread and hands the bitmap (null if unreadable) to the callback on the main thread. */
    public static void decodeBitmap(final byte[] jpeg, final BitmapCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapReady(bitmap);
                    }
                });
            }
        }).start();
    }
}

package com.torlalix.zixun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManagerGlobal;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device the app runs on, for LaunchApp and every test (named in robolectric.properties): the
 * app's own Application, on a device whose external storage is mounted (Robolectric's external
 * folder), whose system answers bindService to each of the app's services with that service's
 * binder, whose screen gives a surface view its surface when the view is shown, and whose camera's
 * shutter hands over a small JPEG.
 */
public class DeviceApplication extends TorlaLixAPcation implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }

    /** Runs each service of the manifest, as the system does for its first bind, and offers its binder to bindService. */
    @Override
    public void beforeTest(Method method) {
        try {
            for (ServiceInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SERVICES).services) {
                Intent intent = new Intent().setClassName(this, info.name);
                Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), intent).create().get();
                shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                        new ComponentName(this, info.name), service.onBind(intent));
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    /** Closes the windows the test left open, as the system does when a test's process ends, so that none of their views is laid out in the next test. */
    @Override
    public void afterTest(Method method) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
    }

    /** The camera: its shutter takes a small plain picture and hands it over as JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {

        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            super.takePicture(shutter, null, null);
            BufferedImage picture = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
            picture.getGraphics().fillRect(0, 0, 32, 24);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(picture, "jpg", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(out.toByteArray(), camera);
            }
        }
    }

    /** A surface view gets its surface once it is in a window, as on a device's screen. */
    @Implements(SurfaceView.class)
    public static class ShownSurfaceView extends ShadowSurfaceView {

        @Implementation
        @Override
        protected void onAttachedToWindow() {
            for (SurfaceHolder.Callback callback : getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(getFakeSurfaceHolder());
            }
        }
    }
}

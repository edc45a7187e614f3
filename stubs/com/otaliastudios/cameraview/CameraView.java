// Stand-in for cameraview 1.x's com.otaliastudios.cameraview.CameraView. There is no camera: the
// preview is what the view itself shows (its background and children), and a picture is that
// preview, cropped to the zoom and scaled to the picture size chosen by setPictureSize from the
// sizes this "sensor" offers (the view's size times 1 to 4). Between start() and stop(),
// capturePicture() JPEG-encodes it on a worker thread and hands it to the CameraListeners on the
// main thread. Mapped gestures work: PINCH to ZOOM, TAP to FOCUS_WITH_MARKER (a ring for a moment).
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class CameraView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<CameraListener> listeners = new ArrayList<>();
    private final Map<Gesture, GestureAction> gestures = new EnumMap<>(Gesture.class);
    private final ScaleGestureDetector pinch;
    private final GestureDetector tap;
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SizeSelector pictureSize;
    private boolean started;
    /** 0 (whole preview) to 1 (a quarter of its width). */
    private float zoom;
    private PointF focus;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3);
        ring.setColor(Color.WHITE);
        pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom = Math.max(0f, Math.min(1f, zoom + (detector.getScaleFactor() - 1f)));
                return true;
            }
        });
        tap = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                focus = new PointF(e.getX(), e.getY());
                invalidate();
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        focus = null;
                        invalidate();
                    }
                }, 800);
                return true;
            }
        });
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void destroy() {
        stop();
        listeners.clear();
        main.removeCallbacksAndMessages(null);
    }

    public void mapGesture(Gesture gesture, GestureAction action) {
        gestures.put(gesture, action);
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void setPictureSize(SizeSelector selector) {
        pictureSize = selector;
    }

    public void capturePicture() {
        if (!started) {
            return;
        }
        // With no sensor, the picture comes from drawing this view, and a view never laid out is
        // first laid out at the screen size; the library takes the picture from the camera
        // instead.
        int width = getWidth(), height = getHeight();
        if (width == 0 || height == 0) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
            measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            layout(0, 0, width, height);
        }
        List<Size> offered = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            offered.add(new Size(width * i, height * i));
        }
        List<Size> chosen = pictureSize == null ? offered : pictureSize.select(offered);
        Size size = chosen.isEmpty() ? offered.get(0) : chosen.get(0);

        Bitmap preview = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The focus ring is part of this view's drawing, so it is hidden while the view draws
        // itself into the picture; a real camera picture never holds the on-screen marker.
        PointF marker = focus;
        focus = null;
        draw(new Canvas(preview));
        focus = marker;
        float visible = 1f / (1f + 3f * zoom);
        int cropWidth = Math.max(1, Math.round(width * visible)), cropHeight = Math.max(1, Math.round(height * visible));
        Bitmap cropped = Bitmap.createBitmap(preview, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        final Bitmap picture = Bitmap.createScaledBitmap(cropped, size.getWidth(), size.getHeight(), true);
        final List<CameraListener> targets = new ArrayList<>(listeners);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                final byte[] jpeg = out.toByteArray();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        for (CameraListener listener : targets) {
                            listener.onPictureTaken(jpeg);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only PINCH with ZOOM and TAP with FOCUS_WITH_MARKER react here; the library also has
        // long-tap and scroll gestures and actions such as CAPTURE and EXPOSURE_CORRECTION.
        boolean handled = false;
        if (gestures.get(Gesture.PINCH) == GestureAction.ZOOM) {
            handled = pinch.onTouchEvent(event);
        }
        if (gestures.get(Gesture.TAP) == GestureAction.FOCUS_WITH_MARKER) {
            handled = tap.onTouchEvent(event) || handled;
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (focus != null) {
            canvas.drawCircle(focus.x, focus.y, 60, ring);
        }
    }
}

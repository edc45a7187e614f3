// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapView, with no tiles: a FrameLayout whose
// one child draws the map's markers and info window over a plain ground. Dragging moves the map
// (or a draggable marker), a tap on a marker calls the marker listener. It draws no zoom buttons
// or scale (every caller hides them), so there is nothing for showZoomControls/showScaleControl
// to hide.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Surface surface;
    private boolean paused;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new Surface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    public void onResume() {
        paused = false;
        redraw();
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        map.clear();
        map.statusListener = null;
        map.markerListener = null;
    }

    void redraw() {
        if (!paused) {
            surface.invalidate();
        }
    }

    private class Surface extends View {
        private final int touchSlop;
        private float lastX, lastY, downX, downY;
        private boolean moved;
        private Marker dragged;

        Surface(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (Overlay overlay : map.overlays) {
                if (overlay instanceof Marker) {
                    Marker marker = (Marker) overlay;
                    Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(getContext());
                    if (icon != null && marker.position != null) {
                        PointF p = map.toScreen(marker.position, getWidth(), getHeight());
                        canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
                    }
                }
            }
            InfoWindow window = map.infoWindow;
            if (window != null && window.view != null && window.position != null) {
                View v = window.view;
                int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                v.measure(spec, spec);
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                PointF p = map.toScreen(window.position, getWidth(), getHeight());
                canvas.save();
                canvas.translate(p.x - v.getMeasuredWidth() / 2f, p.y + window.yOffset - v.getMeasuredHeight());
                v.draw(canvas);
                canvas.restore();
            }
        }

        /**
         * Pinch, double-tap and rotate do nothing here, unlike the SDK's map, which zooms and
         * turns with them, so the zoom changes only through a MapStatusUpdate; a second finger is
         * not followed.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = x;
                    downY = lastY = y;
                    moved = false;
                    Marker hit = markerAt(x, y);
                    dragged = hit != null && hit.draggable ? hit : null;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                        moved = true;
                        if (dragged == null && map.getUiSettings().scrollEnabled && map.statusListener != null) {
                            map.statusListener.onMapStatusChangeStart(map.status);
                        }
                    }
                    if (moved) {
                        if (dragged != null) {
                            dragged.position = map.fromScreen(x, y, getWidth(), getHeight());
                            redraw();
                        } else if (map.getUiSettings().scrollEnabled) {
                            LatLng centre = map.fromScreen(getWidth() / 2f - (x - lastX),
                                    getHeight() / 2f - (y - lastY), getWidth(), getHeight());
                            map.moveTo(new MapStatus(centre, map.status.zoom));
                        }
                    }
                    lastX = x;
                    lastY = y;
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!moved) {
                        Marker tapped = markerAt(x, y);
                        if (tapped != null && map.markerListener != null) {
                            map.markerListener.onMarkerClick(tapped);
                        }
                    } else if (dragged == null && map.getUiSettings().scrollEnabled && map.statusListener != null) {
                        map.statusListener.onMapStatusChangeFinish(map.status);
                    }
                    dragged = null;
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }

        /** The topmost marker whose icon covers the point. */
        private Marker markerAt(float x, float y) {
            for (int i = map.overlays.size() - 1; i >= 0; i--) {
                if (!(map.overlays.get(i) instanceof Marker)) {
                    continue;
                }
                Marker marker = (Marker) map.overlays.get(i);
                Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(getContext());
                if (icon == null || marker.position == null) {
                    continue;
                }
                PointF p = map.toScreen(marker.position, getWidth(), getHeight());
                if (x >= p.x - icon.getWidth() / 2f && x <= p.x + icon.getWidth() / 2f
                        && y >= p.y - icon.getHeight() && y <= p.y) {
                    return marker;
                }
            }
            return null;
        }
    }
}

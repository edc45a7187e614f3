// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMap: the map a MapView owns. It holds
// the overlays, the info window and the map status, and calls the status listener on every move
// (start, change, finish) as the SDK does; moves happen at once, without animation.
package com.baidu.mapapi.map;

import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Overlay> overlays = new ArrayList<>();
    InfoWindow infoWindow;
    /** The SDK opens on Beijing at zoom 12 until told otherwise. */
    MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    OnMapStatusChangeListener statusListener;
    OnMarkerClickListener markerListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        Collections.sort(overlays, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex - b.zIndex;
            }
        });
        redraw();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlay.map = null;
        overlays.remove(overlay);
        redraw();
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        infoWindow = null;
        redraw();
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        redraw();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapStatus(MapStatusUpdate update) {
        MapStatus next = update.applyTo(status);
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
        }
        moveTo(next);
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    void moveTo(MapStatus next) {
        status = next;
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
        }
        redraw();
    }

    void redraw() {
        view.redraw();
    }

    /** Degrees of longitude per pixel at the current zoom (256-pixel tiles, 2^zoom of them round the world). */
    double degreesPerPixel() {
        return 360.0 / (256.0 * Math.pow(2, status.zoom));
    }

    PointF toScreen(LatLng point, int width, int height) {
        double d = degreesPerPixel();
        double cos = Math.cos(Math.toRadians(status.target.latitude));
        return new PointF((float) (width / 2.0 + (point.longitude - status.target.longitude) / d),
                (float) (height / 2.0 - (point.latitude - status.target.latitude) / (d * cos)));
    }

    LatLng fromScreen(float x, float y, int width, int height) {
        double d = degreesPerPixel();
        double cos = Math.cos(Math.toRadians(status.target.latitude));
        return new LatLng(status.target.latitude - (y - height / 2.0) * d * cos,
                status.target.longitude + (x - width / 2.0) * d);
    }
}

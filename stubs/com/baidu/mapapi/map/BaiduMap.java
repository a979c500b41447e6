// Stand-in for the Baidu map SDK's BaiduMap (a map renderer, not rebuilt). It draws nothing but
// keeps what a map would show: its overlays, info window and status, which can be read back. Its
// listeners are kept (and can be read back) and are told, on the main thread, when the map has
// loaded and when its status changes; marker and map clicks need a touch on a drawn map, so the
// stand-in never makes them. Status changes may come from any thread.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    /** The reason given for a status change: every change here is made by the app's code. */
    private static final int REASON_CODE_CHANGE = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private final List<SnapshotReadyCallback> pendingSnapshots = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus mapStatus = new MapStatus.Builder().target(new LatLng(23.129, 113.264)).zoom(12).overlook(0).build();
    private InfoWindow infoWindow;
    private OnMapLoadedCallback onMapLoadedCallback;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMapStatusChangeListener onMapStatusChangeListener;
    private boolean loaded;
    private boolean destroyed;
    private int width, height;

    BaiduMap() {
    }

    public synchronized Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create(this);
        if (!destroyed) {
            overlays.add(overlay);
        }
        return overlay;
    }

    synchronized void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    /** Removes every overlay and the info window. */
    public synchronized void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public synchronized List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public synchronized void showInfoWindow(InfoWindow infoWindow) {
        if (!destroyed) {
            this.infoWindow = infoWindow;
        }
    }

    public synchronized InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /** Nothing is drawn, so the change takes effect at once, as setMapStatus does. */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    public synchronized MapStatus getMapStatus() {
        return mapStatus;
    }

    private void changeStatus(MapStatusUpdate update) {
        final MapStatus status;
        final OnMapStatusChangeListener listener;
        synchronized (this) {
            if (destroyed) {
                return;
            }
            mapStatus = update.applyTo(mapStatus);
            status = mapStatus;
            listener = onMapStatusChangeListener;
        }
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapStatusChangeStart(status, REASON_CODE_CHANGE);
                    listener.onMapStatusChange(status);
                    listener.onMapStatusChangeFinish(status);
                }
            });
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Called once, when the map view has been attached to a window. */
    public synchronized void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
    }

    public synchronized OnMapLoadedCallback getOnMapLoadedCallback() {
        return onMapLoadedCallback;
    }

    public synchronized void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public synchronized OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    public synchronized void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public synchronized OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    public synchronized void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        onMapStatusChangeListener = listener;
    }

    public synchronized OnMapStatusChangeListener getOnMapStatusChangeListener() {
        return onMapStatusChangeListener;
    }

    /**
     * Answers with a blank picture of the map's size (the stand-in draws nothing), once the map
     * view has been laid out.
     */
    public synchronized void snapshot(SnapshotReadyCallback callback) {
        pendingSnapshots.add(callback);
        deliverSnapshots();
    }

    /** From MapView, on the main thread, once it is in a window. */
    void onLoaded() {
        OnMapLoadedCallback callback;
        synchronized (this) {
            if (loaded || destroyed) {
                return;
            }
            loaded = true;
            callback = onMapLoadedCallback;
        }
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    /** From MapView, whenever it is laid out. */
    synchronized void onSize(int width, int height) {
        this.width = width;
        this.height = height;
        deliverSnapshots();
    }

    private void deliverSnapshots() {
        if (width <= 0 || height <= 0 || destroyed || pendingSnapshots.isEmpty()) {
            return;
        }
        final List<SnapshotReadyCallback> callbacks = new ArrayList<>(pendingSnapshots);
        pendingSnapshots.clear();
        final int w = width, h = height;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SnapshotReadyCallback callback : callbacks) {
                    callback.onSnapshotReady(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
                }
            }
        });
    }

    /** From MapView.onDestroy: drops everything; later calls change nothing. */
    synchronized void destroy() {
        destroyed = true;
        overlays.clear();
        infoWindow = null;
        pendingSnapshots.clear();
        onMapLoadedCallback = null;
        onMarkerClickListener = null;
        onMapClickListener = null;
        onMapStatusChangeListener = null;
    }
}

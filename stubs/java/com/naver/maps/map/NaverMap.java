// Stand-in for the Naver Map SDK (not served by any registry): keeps state, draws nothing.
package com.naver.maps.map;

import android.content.Context;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.overlay.InfoWindow;
import com.naver.maps.map.overlay.LocationOverlay;
import com.naver.maps.map.overlay.Overlay;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The map a MapFragment hands to getMapAsync. It keeps the camera, the overlays put on it, the
 * location tracking state and the listeners, and calls them back: camera change listeners on every
 * move, idle listeners and finish callbacks afterwards on the main looper, location listeners for
 * each location the source reports while tracking, and click listeners for taps on its view.
 * Screen positions use a Web Mercator projection of 256 dp per tile, centred on the camera target.
 */
public final class NaverMap {
    public enum MapType {
        Basic,
        Hybrid
    }

    public interface OnMapClickListener {
        void onMapClick(PointF point, LatLng coord);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(int reason, boolean animated);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnLocationChangeListener {
        void onLocationChange(Location location);
    }

    private static final double TILE_DP = 256.0;
    private static final double MAX_ZOOM = 21.0;
    private static final double MAX_LATITUDE = 85.05112878;

    private final Context context;
    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final LocationOverlay locationOverlay = new LocationOverlay();
    private final List<Overlay> overlays = new ArrayList<>();
    private final List<OnCameraChangeListener> cameraChangeListeners = new CopyOnWriteArrayList<>();
    private final List<OnCameraIdleListener> cameraIdleListeners = new CopyOnWriteArrayList<>();
    private final List<OnLocationChangeListener> locationChangeListeners = new CopyOnWriteArrayList<>();
    private final Runnable idle = () -> {
        for (OnCameraIdleListener listener : cameraIdleListeners) listener.onCameraIdle();
    };
    private final LocationSource.OnLocationChangedListener sourceListener = this::onSourceLocation;

    private OnMapClickListener mapClickListener;
    /** Seoul City Hall at zoom 14 until the app moves the camera. */
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(37.5666102, 126.9783881), 14.0);
    private MapType mapType = MapType.Basic;
    private LocationTrackingMode locationTrackingMode = LocationTrackingMode.None;
    private LocationSource locationSource;
    private boolean sourceActive;
    private boolean dragged;

    NaverMap(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public UiSettings getUiSettings() { return uiSettings; }

    public LocationOverlay getLocationOverlay() { return locationOverlay; }

    public MapType getMapType() { return mapType; }

    public void setMapType(MapType mapType) { this.mapType = mapType; }

    public CameraPosition getCameraPosition() { return cameraPosition; }

    /** The overlays whose map is this one, in the order they were put on it. */
    public List<Overlay> getOverlays() { return overlays; }

    public void setOnMapClickListener(OnMapClickListener listener) { mapClickListener = listener; }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) { cameraChangeListeners.add(listener); }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) { cameraIdleListeners.add(listener); }

    public void addOnLocationChangeListener(OnLocationChangeListener listener) { locationChangeListeners.add(listener); }

    public void removeOnLocationChangeListener(OnLocationChangeListener listener) { locationChangeListeners.remove(listener); }

    public void moveCamera(CameraUpdate update) {
        move(update.resolve(this, cameraPosition), CameraUpdate.REASON_DEVELOPER, update.isAnimated());
        CameraUpdate.FinishCallback callback = update.getFinishCallback();
        if (callback != null) handler.post(callback::onCameraUpdateFinish);
        handler.removeCallbacks(idle);
        handler.post(idle);
    }

    /** The part of the map the view shows. */
    public LatLngBounds getContentBounds() {
        double[] c = project(cameraPosition.target, cameraPosition.zoom);
        double halfW = width() / 2.0, halfH = height() / 2.0;
        LatLng southWest = unproject(c[0] - halfW, c[1] + halfH, cameraPosition.zoom);
        LatLng northEast = unproject(c[0] + halfW, c[1] - halfH, cameraPosition.zoom);
        return new LatLngBounds(southWest, northEast);
    }

    /** Where a coordinate lies on the map's view, in pixels. */
    public PointF toScreenLocation(LatLng coord) {
        double[] c = project(cameraPosition.target, cameraPosition.zoom);
        double[] p = project(coord, cameraPosition.zoom);
        return new PointF((float) (p[0] - c[0] + width() / 2.0), (float) (p[1] - c[1] + height() / 2.0));
    }

    public LocationTrackingMode getLocationTrackingMode() { return locationTrackingMode; }

    public void setLocationTrackingMode(LocationTrackingMode mode) {
        locationTrackingMode = mode;
        updateSource();
    }

    public LocationSource getLocationSource() { return locationSource; }

    public void setLocationSource(LocationSource source) {
        if (source == locationSource) return;
        stopSource();
        locationSource = source;
        updateSource();
    }

    /** The source runs exactly while one is set and the tracking mode is not None. */
    private void updateSource() {
        if (locationSource != null && locationTrackingMode != LocationTrackingMode.None) {
            if (!sourceActive) {
                sourceActive = true;
                locationSource.activate(sourceListener);
            }
        } else {
            stopSource();
        }
    }

    private void stopSource() {
        if (sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }

    private void onSourceLocation(Location location) {
        if (location == null || !sourceActive) return;
        LatLng coord = new LatLng(location.getLatitude(), location.getLongitude());
        locationOverlay.setPosition(coord);
        if (locationTrackingMode == LocationTrackingMode.Follow || locationTrackingMode == LocationTrackingMode.Face) {
            move(new CameraPosition(coord, cameraPosition.zoom), CameraUpdate.REASON_LOCATION, false);
            handler.removeCallbacks(idle);
            handler.post(idle);
        }
        for (OnLocationChangeListener listener : locationChangeListeners) listener.onLocationChange(location);
    }

    /** Called by MapFragment when its view goes away: the location source is stopped. */
    void destroy() {
        stopSource();
        handler.removeCallbacksAndMessages(null);
    }

    /** A tap on the view: the topmost visible overlay under it that consumes the click wins, else the map gets it. */
    void onTap(float x, float y) {
        PointF point = new PointF(x, y);
        List<Overlay> candidates = new ArrayList<>(overlays);
        // Info windows sit above the other overlays; within each group the higher zIndex is on top.
        candidates.sort((a, b) -> {
            int byKind = Boolean.compare(b instanceof InfoWindow, a instanceof InfoWindow);
            return byKind != 0 ? byKind : Integer.compare(b.getZIndex(), a.getZIndex());
        });
        for (Overlay overlay : candidates) {
            Overlay.OnClickListener listener = overlay.getOnClickListener();
            if (overlay.isVisible() && listener != null && overlay.hitTest(context, point) && listener.onClick(overlay)) {
                return;
            }
        }
        if (mapClickListener != null) {
            double[] c = project(cameraPosition.target, cameraPosition.zoom);
            mapClickListener.onMapClick(point, unproject(c[0] + x - width() / 2.0, c[1] + y - height() / 2.0, cameraPosition.zoom));
        }
    }

    /** A drag on the view moves the camera by the finger's distance, with the gesture reason. */
    void onDrag(float dx, float dy) {
        dragged = true;
        double[] c = project(cameraPosition.target, cameraPosition.zoom);
        move(new CameraPosition(unproject(c[0] + dx, c[1] + dy, cameraPosition.zoom), cameraPosition.zoom),
                CameraUpdate.REASON_GESTURE, false);
    }

    /** The camera comes to rest when a drag ends. */
    void onGestureEnd() {
        if (!dragged) return;
        dragged = false;
        handler.removeCallbacks(idle);
        handler.post(idle);
    }

    private void move(CameraPosition position, int reason, boolean animated) {
        cameraPosition = new CameraPosition(position.target, Math.max(0.0, Math.min(MAX_ZOOM, position.zoom)));
        for (OnCameraChangeListener listener : cameraChangeListeners) listener.onCameraChange(reason, animated);
    }

    /** The camera that centres the bounds at the largest zoom keeping them padding pixels inside the view. */
    CameraPosition fit(LatLngBounds bounds, int padding) {
        double[] sw = project(bounds.getSouthWest(), 0);
        double[] ne = project(bounds.getNorthEast(), 0);
        LatLng center = unproject((sw[0] + ne[0]) / 2.0, (sw[1] + ne[1]) / 2.0, 0);
        double spanX = Math.abs(ne[0] - sw[0]), spanY = Math.abs(sw[1] - ne[1]);
        double roomX = Math.max(1.0, width() - 2.0 * padding), roomY = Math.max(1.0, height() - 2.0 * padding);
        double scale = Math.min(spanX > 0 ? roomX / spanX : Double.POSITIVE_INFINITY,
                spanY > 0 ? roomY / spanY : Double.POSITIVE_INFINITY);
        double zoom = Double.isInfinite(scale) ? MAX_ZOOM : Math.log(scale) / Math.log(2.0);
        return new CameraPosition(center, zoom);
    }

    private int width() {
        int w = view.getWidth();
        return w > 0 ? w : context.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        int h = view.getHeight();
        return h > 0 ? h : context.getResources().getDisplayMetrics().heightPixels;
    }

    private double worldSize(double zoom) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TILE_DP * metrics.density * Math.pow(2.0, zoom);
    }

    private double[] project(LatLng coord, double zoom) {
        double size = worldSize(zoom);
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, coord.latitude)));
        double x = (coord.longitude + 180.0) / 360.0 * size;
        double y = (0.5 - Math.log(Math.tan(Math.PI / 4.0 + lat / 2.0)) / (2.0 * Math.PI)) * size;
        return new double[] {x, y};
    }

    private LatLng unproject(double x, double y, double zoom) {
        double size = worldSize(zoom);
        double longitude = x / size * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y / size))));
        return new LatLng(latitude, longitude);
    }
}

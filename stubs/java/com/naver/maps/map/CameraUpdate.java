// Stand-in for the Naver Map SDK (not served by any registry): keeps state, draws nothing.
package com.naver.maps.map;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;

/**
 * A camera move for NaverMap.moveCamera. The camera reaches its target at once; the finish
 * callback and the idle listeners run afterwards on the main looper.
 */
public final class CameraUpdate {
    /** Reasons passed to camera change listeners. */
    public static final int REASON_DEVELOPER = 0;
    public static final int REASON_GESTURE = -1;
    public static final int REASON_LOCATION = -3;

    public interface FinishCallback {
        void onCameraUpdateFinish();
    }

    private final LatLng target;
    /** NaN keeps the current zoom. */
    private final double zoom;
    private final LatLngBounds bounds;
    private final int padding;
    private CameraAnimation animation = CameraAnimation.None;
    private FinishCallback finishCallback;

    private CameraUpdate(LatLng target, double zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    public static CameraUpdate scrollTo(LatLng target) {
        return new CameraUpdate(target, Double.NaN, null, 0);
    }

    public static CameraUpdate scrollAndZoomTo(LatLng target, double zoom) {
        return new CameraUpdate(target, zoom, null, 0);
    }

    public static CameraUpdate toCameraPosition(CameraPosition position) {
        return new CameraUpdate(position.target, position.zoom, null, 0);
    }

    /** Centres the bounds and takes the largest zoom that shows them inside padding pixels on each side. */
    public static CameraUpdate fitBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, Double.NaN, bounds, padding);
    }

    public CameraUpdate animate(CameraAnimation animation) {
        this.animation = animation;
        return this;
    }

    /** The duration is accepted for the caller's sake; the stand-in does not play the animation. */
    public CameraUpdate animate(CameraAnimation animation, long durationMillis) {
        return animate(animation);
    }

    public CameraUpdate finishCallback(FinishCallback callback) {
        this.finishCallback = callback;
        return this;
    }

    boolean isAnimated() {
        return animation != CameraAnimation.None;
    }

    FinishCallback getFinishCallback() {
        return finishCallback;
    }

    CameraPosition resolve(NaverMap map, CameraPosition current) {
        if (bounds != null) return map.fit(bounds, padding);
        return new CameraPosition(target, Double.isNaN(zoom) ? current.zoom : zoom);
    }
}

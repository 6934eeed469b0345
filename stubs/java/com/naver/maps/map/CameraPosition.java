// Stand-in for the Naver Map SDK (not served by any registry): keeps state, draws nothing.
package com.naver.maps.map;

import com.naver.maps.geometry.LatLng;

/** The camera's target and zoom level. */
public final class CameraPosition {
    public final LatLng target;
    public final double zoom;

    public CameraPosition(LatLng target, double zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}

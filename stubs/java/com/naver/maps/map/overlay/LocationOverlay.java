// Stand-in for the Naver Map SDK (not served by any registry): keeps state, draws nothing.
package com.naver.maps.map.overlay;

import com.naver.maps.geometry.LatLng;

/** The map's own location mark; its position follows the location source while tracking. */
public final class LocationOverlay extends Overlay {
    /** Null until a location is known. */
    private LatLng position;

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
}

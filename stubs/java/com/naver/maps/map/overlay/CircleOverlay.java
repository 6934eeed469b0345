// Stand-in for the Naver Map SDK (not served by any registry): keeps state, draws nothing.
package com.naver.maps.map.overlay;

import android.graphics.Color;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;

/** A circle of a radius in metres around a centre. */
public final class CircleOverlay extends Overlay {
    private static final double EARTH_RADIUS_M = 6371008.8;

    /** NaN until a centre is set. */
    private LatLng center = new LatLng(Double.NaN, Double.NaN);
    private double radius;
    private int color = Color.WHITE;
    private int outlineColor = Color.BLACK;
    private int outlineWidth;

    public LatLng getCenter() { return center; }
    public void setCenter(LatLng center) { this.center = center; }

    public double getRadius() { return radius; }
    public void setRadius(double radius) { this.radius = radius; }

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }

    public int getOutlineColor() { return outlineColor; }
    public void setOutlineColor(int color) { outlineColor = color; }

    public int getOutlineWidth() { return outlineWidth; }
    public void setOutlineWidth(int width) { outlineWidth = width; }

    /** The smallest rectangle holding the circle on a sphere of the Earth's mean radius. */
    public LatLngBounds getBounds() {
        double dLat = Math.toDegrees(radius / EARTH_RADIUS_M);
        double dLng = dLat / Math.cos(Math.toRadians(center.latitude));
        return new LatLngBounds(new LatLng(center.latitude - dLat, center.longitude - dLng),
                new LatLng(center.latitude + dLat, center.longitude + dLng));
    }
}

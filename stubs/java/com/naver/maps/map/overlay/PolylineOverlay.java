// Stand-in for the Naver Map SDK (not served by any registry): keeps state, draws nothing.
package com.naver.maps.map.overlay;

import android.graphics.Color;

import com.naver.maps.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/** A line through its coordinates, solid or dashed by a pattern of dash and gap lengths. */
public final class PolylineOverlay extends Overlay {
    private List<LatLng> coords = new ArrayList<>();
    private int width;
    private int color = Color.BLACK;
    private int[] pattern = new int[0];

    public List<LatLng> getCoords() { return coords; }
    public void setCoords(List<LatLng> coords) { this.coords = new ArrayList<>(coords); }

    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }

    public void setPattern(int... pattern) { this.pattern = pattern.clone(); }
}

// Stand-in for the Naver Map SDK (not served by any registry): keeps state, draws nothing.
package com.naver.maps.map.overlay;

import android.graphics.Color;

import com.naver.maps.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/** A filled area bounded by its coordinates. */
public final class PolygonOverlay extends Overlay {
    private List<LatLng> coords = new ArrayList<>();
    private int color = Color.WHITE;
    private int outlineColor = Color.BLACK;
    private int outlineWidth;

    public List<LatLng> getCoords() { return coords; }
    public void setCoords(List<LatLng> coords) { this.coords = new ArrayList<>(coords); }

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }

    public int getOutlineColor() { return outlineColor; }
    public void setOutlineColor(int color) { outlineColor = color; }

    public int getOutlineWidth() { return outlineWidth; }
    public void setOutlineWidth(int width) { outlineWidth = width; }
}

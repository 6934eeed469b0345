// Stand-in for the Naver Map SDK (not served by any registry): keeps state, draws nothing.
package com.naver.maps.map.overlay;

import android.graphics.Color;

import com.naver.maps.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/** A route line through its coordinates, with a pattern image repeated along it. */
public final class PathOverlay extends Overlay {
    private List<LatLng> coords = new ArrayList<>();
    private int width;
    private int color = Color.WHITE;
    private OverlayImage patternImage;
    private int patternInterval;

    public List<LatLng> getCoords() { return coords; }
    public void setCoords(List<LatLng> coords) { this.coords = new ArrayList<>(coords); }

    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }

    public OverlayImage getPatternImage() { return patternImage; }
    public void setPatternImage(OverlayImage image) { patternImage = image; }

    public int getPatternInterval() { return patternInterval; }
    public void setPatternInterval(int interval) { patternInterval = interval; }
}

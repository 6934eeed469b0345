// Stand-in for the Naver Map SDK (not served by any registry): keeps state, draws nothing.
package com.naver.maps.map.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;

/**
 * A marker: position, icon and its size, anchor and captions. A width or height of 0 takes the
 * icon's own size. Taking it off the map closes the info window open on it.
 */
public final class Marker extends Overlay {
    private static final OverlayImage DEFAULT_ICON = OverlayImage.ofDp(24, 34);

    /** NaN until a position is set. */
    private LatLng position = new LatLng(Double.NaN, Double.NaN);
    private OverlayImage icon = DEFAULT_ICON;
    private int width;
    private int height;
    private PointF anchor = new PointF(0.5f, 1f);
    private String captionText = "";
    private String subCaptionText = "";
    private int subCaptionColor = Color.BLACK;
    private InfoWindow infoWindow;

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }

    public OverlayImage getIcon() { return icon; }
    public void setIcon(OverlayImage icon) { this.icon = icon; }

    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }

    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }

    public PointF getAnchor() { return anchor; }
    public void setAnchor(PointF anchor) { this.anchor = anchor; }

    public String getCaptionText() { return captionText; }
    public void setCaptionText(String captionText) { this.captionText = captionText; }

    public String getSubCaptionText() { return subCaptionText; }
    public void setSubCaptionText(String subCaptionText) { this.subCaptionText = subCaptionText; }

    public int getSubCaptionColor() { return subCaptionColor; }
    public void setSubCaptionColor(int color) { subCaptionColor = color; }

    /** The info window open on this marker, or null. */
    public InfoWindow getInfoWindow() { return infoWindow; }

    void setInfoWindow(InfoWindow infoWindow) { this.infoWindow = infoWindow; }

    @Override
    public void setMap(NaverMap map) {
        super.setMap(map);
        if (map == null && infoWindow != null) infoWindow.close();
    }

    @Override
    public boolean hitTest(Context context, PointF point) {
        RectF rect = screenRect(context);
        return rect != null && rect.contains(point.x, point.y);
    }

    /** Where the icon lies on the map's view, or null off a map or without a position. */
    RectF screenRect(Context context) {
        NaverMap map = getMap();
        if (map == null || Double.isNaN(position.latitude)) return null;
        PointF p = map.toScreenLocation(position);
        int w = width > 0 ? width : icon.getIntrinsicWidth(context);
        int h = height > 0 ? height : icon.getIntrinsicHeight(context);
        float left = p.x - anchor.x * w, top = p.y - anchor.y * h;
        return new RectF(left, top, left + w, top + h);
    }
}

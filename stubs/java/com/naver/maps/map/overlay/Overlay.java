// Stand-in for the Naver Map SDK (not served by any registry): keeps state, draws nothing.
package com.naver.maps.map.overlay;

import android.content.Context;
import android.graphics.PointF;

import com.naver.maps.map.NaverMap;

/** Common state of everything put on a map: the map, visibility, z-index, tag and click listener. */
public abstract class Overlay {
    public interface OnClickListener {
        /** Returns true when the click is consumed. */
        boolean onClick(Overlay overlay);
    }

    private NaverMap map;
    private boolean visible = true;
    private int zIndex;
    private Object tag;
    private OnClickListener onClickListener;

    public NaverMap getMap() { return map; }

    /** Puts the overlay on the map, or takes it off with null; it then appears in map.getOverlays(). */
    public void setMap(NaverMap map) {
        if (this.map == map) return;
        if (this.map != null) this.map.getOverlays().remove(this);
        this.map = map;
        if (map != null) map.getOverlays().add(this);
    }

    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }

    public int getZIndex() { return zIndex; }
    public void setZIndex(int zIndex) { this.zIndex = zIndex; }

    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }

    public OnClickListener getOnClickListener() { return onClickListener; }
    public void setOnClickListener(OnClickListener listener) { onClickListener = listener; }

    /** Whether a tap at this view point falls on the overlay; only markers and info windows can be tapped. */
    public boolean hitTest(Context context, PointF point) {
        return false;
    }
}

// Stand-in for the Naver Map SDK (not served by any registry): keeps state, draws nothing.
package com.naver.maps.map.overlay;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.naver.maps.map.NaverMap;

/**
 * A window opened on a marker. On open, its adapter is asked for the view, which is measured (not
 * drawn) so that taps on the window reach its click listener. Closing it, or taking it off the map,
 * leaves it without a marker.
 */
public final class InfoWindow extends Overlay {
    private Adapter adapter;
    private Marker marker;
    private PointF anchor = new PointF(0.5f, 1f);
    private int offsetX;
    private int offsetY;
    private int viewWidth;
    private int viewHeight;

    public Adapter getAdapter() { return adapter; }
    public void setAdapter(Adapter adapter) { this.adapter = adapter; }

    /** The marker the window is open on, or null. */
    public Marker getMarker() { return marker; }

    public PointF getAnchor() { return anchor; }
    public void setAnchor(PointF anchor) { this.anchor = anchor; }

    public int getOffsetX() { return offsetX; }
    public void setOffsetX(int offsetX) { this.offsetX = offsetX; }

    /** Pixels downward from the top of the marker's icon. */
    public int getOffsetY() { return offsetY; }
    public void setOffsetY(int offsetY) { this.offsetY = offsetY; }

    /** Opens the window on the marker's map, closing any other window on that marker. */
    public void open(Marker marker) {
        if (this.marker != marker) close();
        InfoWindow other = marker.getInfoWindow();
        if (other != null && other != this) other.close();
        this.marker = marker;
        marker.setInfoWindow(this);
        setMap(marker.getMap());
        if (adapter != null && getMap() != null) {
            View view = adapter.getView(this);
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(unspecified, unspecified);
            viewWidth = view.getMeasuredWidth();
            viewHeight = view.getMeasuredHeight();
        }
    }

    public void close() {
        setMap(null);
    }

    @Override
    public void setMap(NaverMap map) {
        super.setMap(map);
        if (map == null && marker != null) {
            Marker old = marker;
            marker = null;
            if (old.getInfoWindow() == this) old.setInfoWindow(null);
        }
    }

    @Override
    public boolean hitTest(Context context, PointF point) {
        if (marker == null) return false;
        RectF icon = marker.screenRect(context);
        if (icon == null) return false;
        float left = icon.centerX() - anchor.x * viewWidth + offsetX;
        float top = icon.top - anchor.y * viewHeight + offsetY;
        return new RectF(left, top, left + viewWidth, top + viewHeight).contains(point.x, point.y);
    }

    /** Supplies the window's content. */
    public abstract static class Adapter {
        public abstract View getView(InfoWindow infoWindow);
    }

    /** An adapter that gives the whole window as a view. */
    public abstract static class ViewAdapter extends Adapter {
    }

    /** An adapter whose content view is set in a plain frame. */
    public abstract static class DefaultViewAdapter extends ViewAdapter {
        private final Context context;

        protected DefaultViewAdapter(Context context) {
            this.context = context;
        }

        public abstract View getContentView(InfoWindow infoWindow);

        @Override
        public View getView(InfoWindow infoWindow) {
            View content = getContentView(infoWindow);
            if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
            FrameLayout frame = new FrameLayout(context);
            frame.addView(content);
            return frame;
        }
    }
}

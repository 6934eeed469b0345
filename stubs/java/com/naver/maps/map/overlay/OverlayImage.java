// Stand-in for the Naver Map SDK (not served by any registry): keeps state, draws nothing.
package com.naver.maps.map.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * An overlay's picture: a drawable resource, a snapshot of a view's measured size, or a fixed
 * size in dp. Only its intrinsic size in pixels is ever read.
 */
public final class OverlayImage {
    private final int resourceId;
    private final int viewWidth;
    private final int viewHeight;
    private final int dpWidth;
    private final int dpHeight;

    private OverlayImage(int resourceId, int viewWidth, int viewHeight, int dpWidth, int dpHeight) {
        this.resourceId = resourceId;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.dpWidth = dpWidth;
        this.dpHeight = dpHeight;
    }

    public static OverlayImage fromResource(int resourceId) {
        return new OverlayImage(resourceId, 0, 0, 0, 0);
    }

    /** Measures the view now, unconstrained; later changes to the view do not change the image. */
    public static OverlayImage fromView(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        return new OverlayImage(0, view.getMeasuredWidth(), view.getMeasuredHeight(), 0, 0);
    }

    static OverlayImage ofDp(int dpWidth, int dpHeight) {
        return new OverlayImage(0, 0, 0, dpWidth, dpHeight);
    }

    public int getIntrinsicWidth(Context context) {
        return size(context, true);
    }

    public int getIntrinsicHeight(Context context) {
        return size(context, false);
    }

    private int size(Context context, boolean width) {
        if (resourceId != 0) {
            Drawable drawable = ContextCompat.getDrawable(context, resourceId);
            int size = drawable == null ? 0 : (width ? drawable.getIntrinsicWidth() : drawable.getIntrinsicHeight());
            return Math.max(0, size);
        }
        if (dpWidth != 0) {
            return Math.round((width ? dpWidth : dpHeight) * context.getResources().getDisplayMetrics().density);
        }
        return width ? viewWidth : viewHeight;
    }
}

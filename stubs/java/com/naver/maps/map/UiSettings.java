// Stand-in for the Naver Map SDK (not served by any registry): keeps state, draws nothing.
package com.naver.maps.map;

import android.view.Gravity;

/** The map's control settings; only kept, since no controls are drawn. */
public final class UiSettings {
    private boolean zoomControlEnabled = true;
    private boolean compassEnabled = true;
    private int logoGravity = Gravity.BOTTOM | Gravity.START;

    public boolean isZoomControlEnabled() { return zoomControlEnabled; }
    public void setZoomControlEnabled(boolean enabled) { zoomControlEnabled = enabled; }

    public boolean isCompassEnabled() { return compassEnabled; }
    public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }

    public int getLogoGravity() { return logoGravity; }
    public void setLogoGravity(int gravity) { logoGravity = gravity; }
}

// Stand-in for the T map API (not served by any registry): the T map app is never installed here.
package com.skt.Tmap;

import android.content.Context;

/** Hand-off to the T map app. Keeps the key it is given; navigation reports that the app is not installed. */
public class TMapTapi {
    private String apiKey;

    public TMapTapi(Context context) {
    }

    public void setSKTMapAuthentication(String apiKey) {
        this.apiKey = apiKey;
    }

    /** Returns false: there is no T map app to start. */
    public boolean invokeNavigate(String name, float longitude, float latitude, int searchOption, boolean autoStart) {
        return false;
    }
}

// Stand-in for the Naver Map SDK (not served by any registry): keeps state, draws nothing.
package com.naver.maps.map;

import android.content.Context;

/** Holds the API client the app sets; the stand-in never calls the map service. */
public final class NaverMapSdk {
    private static NaverMapSdk instance;
    private Client client;

    private NaverMapSdk() {}

    public static synchronized NaverMapSdk getInstance(Context context) {
        if (instance == null) instance = new NaverMapSdk();
        return instance;
    }

    public Client getClient() { return client; }

    public void setClient(Client client) { this.client = client; }

    public abstract static class Client {}

    /** A client identified by its NCP client id. */
    public static class NcpKeyClient extends Client {
        public final String clientId;

        public NcpKeyClient(String clientId) {
            this.clientId = clientId;
        }
    }
}

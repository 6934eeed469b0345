// Stand-in for Firebase Remote Config (not served by any registry): holds defaults, the fetch brings nothing new.
package com.google.firebase.remoteconfig;

/** Fetch settings; the stand-in has none to vary, since it never fetches. */
public class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {}

    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}

// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo (firebase-config, which no
// registry serves in a form this app can use): the outcome of the last fetch.
package com.google.firebase.remoteconfig;

/**
 * Lacks the library's getFetchTimeMillis() and getConfigSettings().
 */
public class FirebaseRemoteConfigInfo {

    private final int lastFetchStatus;

    FirebaseRemoteConfigInfo(int lastFetchStatus) {
        this.lastFetchStatus = lastFetchStatus;
    }

    /** One of FirebaseRemoteConfig's LAST_FETCH_STATUS_* values. */
    public int getLastFetchStatus() {
        return lastFetchStatus;
    }
}

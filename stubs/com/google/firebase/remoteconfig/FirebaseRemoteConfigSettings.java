// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings and its Builder
// (firebase-config, which no registry serves in a form this app can use): the settings object the
// app builds and hands to FirebaseRemoteConfig.setConfigSettings(..).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    /**
     * The value is stored, but unlike the library, no isDeveloperModeEnabled() getter exposes it.
     */
    private final boolean developerModeEnabled;

    private FirebaseRemoteConfigSettings(Builder builder) {
        this.developerModeEnabled = builder.developerModeEnabled;
    }

    public static class Builder {
        private boolean developerModeEnabled;

        public Builder setDeveloperModeEnabled(boolean enabled) {
            this.developerModeEnabled = enabled;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}

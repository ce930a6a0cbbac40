/*
 * Loads Firebase Remote Config and exposes its minVersion value as a stream. The constructor turns
 * developer mode off, installs defaults from R.xml.remote_config_defaults and starts a fetch. Each
 * successful fetch activates the fetched values and pushes minVersion into a BehaviorRelay.
 * observeMinVersion turns that relay into a Flowable that keeps only the latest value under
 * backpressure and drops repeats, so subscribers see only changes.
 */
package com.obviza.spoilers.analytics;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.obviza.spoilers.R;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

public final class RemoteConfigHelper {

    public static final Companion Companion = new Companion();

    private final FirebaseRemoteConfig remoteConfig;
    /**
     * BehaviorRelay replays its last pushed value to each new subscriber; until the first
     * successful fetch it holds no value, so subscribers receive nothing.
     */
    private final com.jakewharton.rxrelay2.BehaviorRelay<Long> minVersionRelay;

    public RemoteConfigHelper() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        this.remoteConfig = firebaseRemoteConfig;
        com.jakewharton.rxrelay2.BehaviorRelay<Long> relay = com.jakewharton.rxrelay2.BehaviorRelay.create();
        this.minVersionRelay = relay;
        this.remoteConfig.setConfigSettings(
            new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build());
        this.remoteConfig.setDefaults(R.xml.remote_config_defaults);
        fetchRemoteConfig();
    }

    public final Flowable<Long> observeMinVersion() {
        Flowable<Long> flowable = this.minVersionRelay.toFlowable(BackpressureStrategy.LATEST).distinctUntilChanged();
        return flowable;
    }

    public final void fetchRemoteConfig() {
        // Values cached for up to 3 hours are reused
        this.remoteConfig.fetch(TimeUnit.HOURS.toSeconds(3L))
            .addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public final void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        FirebaseRemoteConfigInfo info = remoteConfig.getInfo();
                        timber.log.Timber.d("Fetch Succeeded, status: %s", info.getLastFetchStatus());
                        // Activation has to come before getLong; otherwise minVersion would be
                        // read from the previously active values or from the defaults.
                        remoteConfig.activateFetched();
                        long minVersion = remoteConfig.getLong("minVersion");
                        minVersionRelay.accept(minVersion);
                    } else {
                        // A failed fetch pushes nothing, so subscribers keep whatever minVersion
                        // they last received.
                        timber.log.Timber.d("Fetch failed");
                    }
                }
            });
    }

    public static final class Companion {
        private Companion() {
        }
    }
}

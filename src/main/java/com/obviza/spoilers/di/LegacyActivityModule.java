/*
 * Holds an activity and rejects null on construction; the activity component builder accepts it
 * but does not keep it.
 */
package com.obviza.spoilers.di;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

public final class LegacyActivityModule {
    private final Activity activity;

    public LegacyActivityModule(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.activity = activity;
    }

}

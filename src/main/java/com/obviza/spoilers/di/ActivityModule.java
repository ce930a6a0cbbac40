/*
 * Wraps the current activity for the activity component; the constructor rejects a null activity
 * through Kotlin's parameter check.
 */
package com.obviza.spoilers.di;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Module holding the current activity.
 */
public final class ActivityModule extends com.norvezo.common.module.ActivityModule {

	private Activity mActivity;

    public ActivityModule(Activity mActivity) {
        Intrinsics.checkParameterIsNotNull(mActivity, "mActivity");
        this.mActivity = mActivity;
    }

}

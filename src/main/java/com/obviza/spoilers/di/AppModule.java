/*
 * Supplies the application-level objects that the factory classes call: the Application, the same
 * object as a Context, an RxSharedPreferences over the default shared preferences, and a Gson. The
 * two provide methods create a new object on each call, and AppComponentImpl caches their results
 * in DoubleCheck.
 */
package com.obviza.spoilers.di;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

/**
 * Module for the application implementation
 */
public final class AppModule extends com.norvezo.common.module.ApplicationModule {

    private final Application mApplication;

    public AppModule(Application mApplication) {
        super();
        Intrinsics.checkParameterIsNotNull(mApplication, "mApplication");
        this.mApplication = mApplication;
    }

    public final Application application() {
        return mApplication;
    }

    public final Context context() {
        // Returns the Application itself, so code asking for a Context gets the application
        // context rather than any activity.
        return mApplication;
    }

    public final com.f2prateek.rx.preferences2.RxSharedPreferences provideRxSharedPreferences(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        com.f2prateek.rx.preferences2.RxSharedPreferences rxPreferences = com.f2prateek.rx.preferences2.RxSharedPreferences.create(preferences);
        Intrinsics.checkExpressionValueIsNotNull(rxPreferences, "RxSharedPreferences.create(preferences)");
        return rxPreferences;
    }

    public final Gson provideGson() {
        Gson gson = new GsonBuilder().create();
        Intrinsics.checkExpressionValueIsNotNull(gson, "GsonBuilder().create()");
        return gson;
    }
}

// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics, which no registry serves). Nothing
// is uploaded: logged exceptions and log lines are written to the Android log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    static final String TAG = "Crashlytics";

    public Crashlytics() {
    }

    /** Records a non-fatal exception: written to the Android log at ERROR with its stack trace. */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception: " + throwable, throwable);
    }

    /** Records a log line: written to the Android log with the given priority and tag. */
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}

/*
 * Timber tree that sends log calls to Crashlytics: error and warning entries become non-fatal
 * exceptions, and every other priority becomes a plain Crashlytics log line.
 */
package com.obviza.spoilers;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

final class CrashlyticsTree extends timber.log.Timber.Tree {
    public CrashlyticsTree() {}

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        switch (priority) {
            case Log.ERROR:
            case Log.WARN:
                String text = String.format("%s: %s", tag, message);
                // The text is wrapped in a RuntimeException, with any throwable attached as its
                // cause, so Crashlytics records the entry as an exception that keeps the original
                // stack trace.
                RuntimeException exception = new RuntimeException(text);
                if (t != null) {
                    exception.initCause(t);
                }
                Crashlytics.logException(exception);
                break;
            default:
                Crashlytics.log(priority, tag, message);
        }
    }
}

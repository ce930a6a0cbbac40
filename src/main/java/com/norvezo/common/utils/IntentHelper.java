package com.norvezo.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds the intents that open this app's store page and write an email.
 */
public final class IntentHelper {

    public static final Factory DEFAULT = new Factory() {
        @Override
        public Intent createStoreIntent(Context context) {
            // The package name comes from the passed context, so the link names whichever
            // application id is actually running.
            return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        }

        @Override
        public Intent createEmailIntent(String address, String subject) {
            // Only email apps handle the mailto scheme.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
            // The subject travels as an extra, while the address sits in the mailto URI that
            // Uri.fromParts builds.
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            return intent;
        }
    };

    private IntentHelper() {
    }

    public interface Factory {

        Intent createStoreIntent(Context context);

        Intent createEmailIntent(String address, String subject);
    }
}

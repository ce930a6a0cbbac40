// Stand-in for com.google.android.flexbox.JustifyContent of the flexbox-layout library (the served
// release is AndroidX-only). Only the default and the value the app uses.
package com.google.android.flexbox;

/**
 * Only FLEX_START and SPACE_AROUND are defined here; the library also defines FLEX_END, CENTER and
 * others.
 */
public @interface JustifyContent {
    /** Items are packed at the start of each line. */
    int FLEX_START = 0;

    /** The spare space of each line is spread evenly around its items. */
    int SPACE_AROUND = 4;
}

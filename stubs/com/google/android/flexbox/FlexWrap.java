// Stand-in for com.google.android.flexbox.FlexWrap of the flexbox-layout library (the served
// release is AndroidX-only). Only the values the app uses.
package com.google.android.flexbox;

public @interface FlexWrap {
    /** All items stay on one line. */
    int NOWRAP = 0;

    /** Items that do not fit on a line go on to the next one. */
    int WRAP = 1;
}

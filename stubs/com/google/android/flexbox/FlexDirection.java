// Stand-in for com.google.android.flexbox.FlexDirection of the flexbox-layout library (the served
// release is AndroidX-only). Only the value the app uses.
package com.google.android.flexbox;

public @interface FlexDirection {
    /** Items are placed in rows, left to right. */
    int ROW = 0;
}

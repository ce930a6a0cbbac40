/*
 * Three choices, stored in Config as its dismissMethod field.
 */
package com.obviza.spoilers.data.local;

public enum DismissMethod {
    LONG_CLICK,
    CLICK,
    NO_DISMISS;

    DismissMethod() {
    }
}

/*
 * Kinds of apps-list entry; each AppsListItem subclass returns one constant.
 */
package com.obviza.spoilers.data.local;

public enum AppsListItemType {
    APP,
    LOADING,
    ERROR,
    EMPTY;

    AppsListItemType() {
    }
}

/*
 * Kinds of spoilers-list entry; each SpoilersListItem subclass returns one constant.
 */
package com.obviza.spoilers.data.local;

public enum SpoilersListItemType {
    SPOILER,
    LOADING,
    ERROR,
    EMPTY;

    SpoilersListItemType() {
    }
}

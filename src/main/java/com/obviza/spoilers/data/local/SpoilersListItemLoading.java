/*
 * Single shared LOADING entry of the spoilers list. Only instance exists because the constructor
 * is private, and its label is a fixed string.
 */
package com.obviza.spoilers.data.local;

/**
 * Loading item of the spoilers list.
 */
public final class SpoilersListItemLoading extends SpoilersListItem {

    public static final SpoilersListItemLoading instance = new SpoilersListItemLoading();

    private SpoilersListItemLoading() {
        super(null);
    }

    @Override
    public SpoilersListItemType getType() {
        return SpoilersListItemType.LOADING;
    }
    
    @Override
    public String getLabel() {
        return "SpoilersListItemLoading";
    }
    
}

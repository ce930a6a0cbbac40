/*
 * Single shared entry of type LOADING. The private constructor keeps instance as the only object,
 * and getLabel returns a fixed string.
 */
package com.obviza.spoilers.data.local;

public final class AppsListItemLoading extends AppsListItem {
    
    public static final AppsListItemLoading instance = new AppsListItemLoading();

    private AppsListItemLoading() {
        super(null);
    }
    
    @Override
    public AppsListItemType getType() {
        return AppsListItemType.LOADING;
    }
    
    @Override
    public String getLabel() {
        return "AppsListItemLoading";
    }
    
}

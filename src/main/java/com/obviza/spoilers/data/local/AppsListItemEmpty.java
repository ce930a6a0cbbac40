/*
 * Single shared entry of type EMPTY. The private constructor leaves instance as the only object,
 * so the identity equality from Object is enough.
 */
package com.obviza.spoilers.data.local;

public final class AppsListItemEmpty extends AppsListItem {
    
    public static final AppsListItemEmpty instance = new AppsListItemEmpty();

    private AppsListItemEmpty() {
        super(null);
    }
    
    @Override
    public AppsListItemType getType() {
        return AppsListItemType.EMPTY;
    }
    
    @Override
    public String getLabel() {
        return "AppsListItemEmpty";
    }
    
}

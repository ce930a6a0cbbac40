/*
 * Single shared EMPTY entry of the spoilers list. The private constructor keeps instance as its
 * only object, so comparing by identity is enough.
 */
package com.obviza.spoilers.data.local;

/**
 * Empty item of the spoilers list.
 */
public final class SpoilersListItemEmpty extends SpoilersListItem {
    
    public static final SpoilersListItemEmpty instance = new SpoilersListItemEmpty();

    private SpoilersListItemEmpty() {
        super(null);
    }
    
    @Override
    public SpoilersListItemType getType() {
        return SpoilersListItemType.EMPTY;
    }
    
    @Override
    public String getLabel() {
        return "SpoilersListItemEmpty";
    }
    
}

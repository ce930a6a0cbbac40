package com.obviza.spoilers.data.local;

/**
 * Item of the spoilers list.
 */
public abstract class SpoilersListItem {

    /**
     * Base for rows of the spoilers list. getType tells the kinds apart and getLabel gives each a
     * text.
     */
    public abstract SpoilersListItemType getType();
    
    public abstract String getLabel();
    
    /**
     * This is private, so subclasses in other files must use the marker constructor.
     */
    private SpoilersListItem() {
        super();
    }
    
    /**
     * Constructor used by the subclasses; the marker is only there to select it and is always null.
     */
    public SpoilersListItem(kotlin.jvm.internal.DefaultConstructorMarker marker){
        this();
    } 
    
}

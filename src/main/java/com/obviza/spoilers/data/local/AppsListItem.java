package com.obviza.spoilers.data.local;

/**
 * Base for rows of the apps list. getType tells the kinds apart and getLabel gives each a text.
 */
public abstract class AppsListItem {

    public abstract AppsListItemType getType();
    
    public abstract String getLabel();
    
    /**
     * This is private, so subclasses in other files must use the marker constructor.
     */
    private AppsListItem() {
        super();
    }
    
    /**
     * Constructor used by the subclasses; the marker is only there to select it and is always null.
     */
    public AppsListItem(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }
    
}

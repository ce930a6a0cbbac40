/*
 * Wraps a non-null Spoiler as the SPOILER entry of the spoilers list. Equality and hash come from
 * the Spoiler, so two entries match only when id, name, enabled flag and keywords all match.
 */
package com.obviza.spoilers.data.local;

import kotlin.jvm.internal.Intrinsics;

public final class SpoilersListItemSpoiler extends SpoilersListItem {
    
    private final Spoiler spoiler;

    
    public final Spoiler getSpoiler() {
        return spoiler;
    }
    
    public SpoilersListItemSpoiler(final Spoiler spoiler) {
        super(null);
        Intrinsics.checkParameterIsNotNull(spoiler, "spoiler");
        this.spoiler = spoiler;
    }
    
    @Override
    public SpoilersListItemType getType() {
        return SpoilersListItemType.SPOILER;
    }
    
    @Override
    public String getLabel() {
        // The label is the spoiler id in decimal; for example, id 42 gives "42". Entries with
        // equal ids therefore share a label even if their other fields differ.
        return String.valueOf(this.spoiler.getId());
    }
    
    @Override
    public boolean equals(final Object o) {
        if (this != o) {
            if (!(o instanceof SpoilersListItemSpoiler)) {
                return false;
            }
            final SpoilersListItemSpoiler spoilerListItemSpoiler = (SpoilersListItemSpoiler) o;
            if (!Intrinsics.areEqual(this.spoiler, spoilerListItemSpoiler.spoiler)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        Spoiler spoiler = this.spoiler;
        // spoiler cannot be null after construction, so this is always spoiler.hashCode().
        return ((spoiler != null) ? spoiler.hashCode() : 0);
    }
    
    @Override
    public String toString() {
        return "SpoilersListItemSpoiler(spoiler=" + this.spoiler + ")";
    }
}

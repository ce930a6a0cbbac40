/*
 * Wraps a non-null Throwable as the ERROR entry of the spoilers list. equals and hashCode follow
 * the throwable, while getLabel returns one fixed string for every error.
 */
package com.obviza.spoilers.data.local;

import kotlin.jvm.internal.Intrinsics;

public final class SpoilersListItemError extends SpoilersListItem {
    
    /**
     * Has no getter; it is reachable only through equals, hashCode and toString.
     */
    private final Throwable error;

    public SpoilersListItemError(final Throwable error) {
        super(null);
        Intrinsics.checkParameterIsNotNull(error, "error");
        this.error = error;
    }
    
    @Override
    public SpoilersListItemType getType() {
        return SpoilersListItemType.ERROR;
    }
    
    @Override
    public String getLabel() {
        return "SpoilersListItemError";
    }
    
    @Override
    public boolean equals(final Object o) {
        if (this != o) {
            // Other types are rejected first, then the throwables are compared null-safely; a
            // same-reference call skips both checks and returns true.
            if (!(o instanceof SpoilersListItemError)) {
                return false;
            }
            final SpoilersListItemError spoilersListItemError = (SpoilersListItemError) o;
            if (!Intrinsics.areEqual(this.error, spoilersListItemError.error)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        Throwable error = this.error;
        return ((error != null) ? error.hashCode() : 0);
    }
    
    @Override
    public String toString() {
        return "SpoilersListItemError(error=" + this.error + ")";
    }
}

/*
 * Carries a non-null Throwable as an apps-list entry of type ERROR. Equality and hash follow the
 * wrapped throwable, while the label is the same fixed string for every error, so labels cannot
 * tell two errors apart.
 */
package com.obviza.spoilers.data.local;

import kotlin.jvm.internal.Intrinsics;

public final class AppsListItemError extends AppsListItem {
    
    /**
     * Not exposed by any getter; it only shows up through equals, hashCode and toString.
     */
    private final Throwable error;

    public AppsListItemError(final Throwable error) {
        super(null);
        Intrinsics.checkParameterIsNotNull(error, "error");
        this.error = error;
    }
    
    @Override
    public AppsListItemType getType() {
        return AppsListItemType.ERROR;
    }
    
    @Override
    public String getLabel() {
        return "AppsListItemError";
    }
    
    @Override
    public boolean equals(final Object o) {
        if (this != o) {
            if (o instanceof AppsListItemError) {
                final AppsListItemError other = (AppsListItemError) o;
                if (Intrinsics.areEqual(this.error, other.error)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        Throwable errorValue = this.error;
        return errorValue != null ? errorValue.hashCode() : 0;
    }
    
    @Override
    public String toString() {
        return "AppsListItemError(error=" + this.error + ")";
    }
}

/*
 * Wraps a non-null App as an apps-list entry of type APP, labelled with the app's name. Equality
 * and hash are delegated to the wrapped App, so two entries match when their apps are equal.
 */
package com.obviza.spoilers.data.local;

import kotlin.jvm.internal.Intrinsics;

public final class AppsListItemApp extends AppsListItem {
    
    private final App app;
    
    public final App getApp() {
        return app;
    }

    public AppsListItemApp(final App app) {
        // The base constructor takes only a marker argument, which is always null here.
        super(null);
        Intrinsics.checkParameterIsNotNull(app, "app");
        this.app = app;
    }
    
    @Override
    public AppsListItemType getType() {
        return AppsListItemType.APP;
    }
    
    @Override
    public String getLabel() {
        return this.app.getName();
    }
    
    @Override
    public boolean equals(final Object o) {
        if (this != o) {
            if (o instanceof AppsListItemApp) {
                final AppsListItemApp other = (AppsListItemApp) o;
                if (Intrinsics.areEqual(this.app, other.app)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        App appValue = this.app;
        // app is never null after construction, so this always returns app.hashCode().
        return appValue != null ? appValue.hashCode() : 0;
    }
    
    @Override
    public String toString() {
        return "AppsListItemApp(app=" + this.app + ")";
    }
}

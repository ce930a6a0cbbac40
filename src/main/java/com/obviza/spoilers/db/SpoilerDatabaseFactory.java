/*
 * Dagger factory that builds a SpoilerDatabase from the open helper its provider returns; each
 * get() constructs a new SpoilerDatabase, and so a new SqlBrite wrapper, around that helper.
 */
package com.obviza.spoilers.db;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SpoilerDatabaseFactory implements Factory<SpoilerDatabase> {
    private final Provider<SpoilersOpenHelper> openHelperProvider;

    public SpoilerDatabaseFactory(Provider<SpoilersOpenHelper> openHelperProvider) {
        // The assert only checks when assertions are enabled.
        assert openHelperProvider != null;
        this.openHelperProvider = openHelperProvider;
    }

    @Override
    public SpoilerDatabase get() {
        return new SpoilerDatabase(openHelperProvider.get());
    }

    public static Factory<SpoilerDatabase> create(Provider<SpoilersOpenHelper> openHelperProvider) {
        return new SpoilerDatabaseFactory(openHelperProvider);
    }
}

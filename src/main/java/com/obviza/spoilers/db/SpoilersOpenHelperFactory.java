/*
 * Dagger factory that builds a SpoilersOpenHelper from the Context its provider supplies, then
 * passes it through the members injector before handing it out; each get() makes a new helper.
 */
package com.obviza.spoilers.db;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class SpoilersOpenHelperFactory implements Factory<SpoilersOpenHelper> {

    private final MembersInjector<SpoilersOpenHelper> openHelperInjector;

    private final Provider<Context> contextProvider;

    public SpoilersOpenHelperFactory(MembersInjector<SpoilersOpenHelper> openHelperInjector,
                                     Provider<Context> contextProvider) {
        assert openHelperInjector != null;
        this.openHelperInjector = openHelperInjector;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public SpoilersOpenHelper get() {
        // Members injection runs after the constructor, so injected fields are set only once the
        // helper has already been built.
        return MembersInjectors.injectMembers(
                openHelperInjector, new SpoilersOpenHelper(contextProvider.get()));
    }

    public static Factory<SpoilersOpenHelper> create(
            MembersInjector<SpoilersOpenHelper> openHelperInjector,
            Provider<Context> contextProvider) {
        return new SpoilersOpenHelperFactory(openHelperInjector, contextProvider);
    }
}

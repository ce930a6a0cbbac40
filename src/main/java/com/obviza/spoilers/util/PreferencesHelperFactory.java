/*
 * Creates a new PreferencesHelper on each get() call from the current context and
 * RxSharedPreferences providers; create forwards to the constructor.
 */
package com.obviza.spoilers.util;

import android.content.Context;

import com.f2prateek.rx.preferences2.RxSharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferencesHelperFactory implements Factory<PreferencesHelper> {
    private final Provider<Context> contextProvider;
    private final Provider<RxSharedPreferences> preferencesProvider;

    @Override
    public PreferencesHelper get() {
        // A null context or preferences value makes the PreferencesHelper constructor throw.
        return new PreferencesHelper(this.contextProvider.get(), this.preferencesProvider.get());
    }

    public static Factory<PreferencesHelper> create(Provider<Context> contextProvider, Provider<RxSharedPreferences> preferencesProvider) {
        return new PreferencesHelperFactory(contextProvider, preferencesProvider);
    }

    public PreferencesHelperFactory(Provider<Context> contextProvider, Provider<RxSharedPreferences> preferencesProvider) {
        // These are assertions only; with assertions disabled, a null provider is stored and fails
        // later when get() calls it.
        assert contextProvider != null;

        this.contextProvider = contextProvider;
        assert preferencesProvider != null;

        this.preferencesProvider = preferencesProvider;
    }
}

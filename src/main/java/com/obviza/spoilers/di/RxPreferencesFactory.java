/*
 * Provides RxSharedPreferences by resolving the context provider and passing the result to
 * AppModule.provideRxSharedPreferences on each get. Every call therefore wraps the default shared
 * preferences anew unless the caller caches it, as AppComponentImpl does with DoubleCheck. A null
 * result throws NullPointerException.
 */
package com.obviza.spoilers.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RxPreferencesFactory implements Factory {
	private static final boolean $assertionsDisabled;

	/**
	 * Both assertions are skipped because the flag is always true; the first has no else branch,
	 * so module is stored whichever way that check goes.
	 */
	public RxPreferencesFactory(AppModule module, Provider<Context> contextProvider) {
		if (!$assertionsDisabled && module == null) {
			throw new AssertionError();
		}
		this.module = module;
		if (!$assertionsDisabled && contextProvider == null) {
			throw new AssertionError();
		} else {
			this.contextProvider = contextProvider;
		}
	}

	@Override
	public Object get() {
		return provideRxSharedPreferences();
	}

	public com.f2prateek.rx.preferences2.RxSharedPreferences provideRxSharedPreferences() {
		return Preconditions.checkNotNull(module.provideRxSharedPreferences(contextProvider.get()),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<com.f2prateek.rx.preferences2.RxSharedPreferences> create(AppModule module, Provider<Context> contextProvider) {
		return new RxPreferencesFactory(module, contextProvider);
	}

	static {
		$assertionsDisabled = true;
	}

	private final AppModule module;
	private final Provider<Context> contextProvider;
}

/*
 * Provides Gson by calling AppModule.provideGson on every get, so each call yields a new Gson;
 * AppComponentImpl wraps it in DoubleCheck to keep one. A null result throws NullPointerException,
 * and the constructor's assertion is skipped.
 */
package com.obviza.spoilers.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonFactory implements Factory {
	private static final boolean $assertionsDisabled;

	public GsonFactory(AppModule module) {
		if (!$assertionsDisabled && module == null) {
			throw new AssertionError();
		} else {
			this.module = module;
		}
	}

	@Override
	public Object get() {
		return provideGson();
	}

	public Gson provideGson() {
		return Preconditions.checkNotNull(module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<Gson> create(AppModule module) {
		return new GsonFactory(module);
	}

	static {
		$assertionsDisabled = true;
	}

	private final AppModule module;
}

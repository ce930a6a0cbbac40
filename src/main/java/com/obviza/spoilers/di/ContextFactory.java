/*
 * Provides the Context from AppModule.context, which is the Application; a null return throws
 * NullPointerException. The static block fixes $assertionsDisabled at true, so the constructor
 * stores even a null module and only get then fails.
 */
package com.obviza.spoilers.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory {
	private static final boolean $assertionsDisabled;

	public ContextFactory(AppModule module) {
		if (!$assertionsDisabled && module == null) {
			throw new AssertionError();
		} else {
			this.module = module;
		}
	}

	@Override
	public Object get() {
		return provideContext();
	}

	public Context provideContext() {
		return Preconditions.checkNotNull(module.context(), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<Context> create(AppModule module) {
		return new ContextFactory(module);
	}

	static {
		$assertionsDisabled = true;
	}

	private final AppModule module;
}

/*
 * Provides the Application from an AppModule and rejects a null result with NullPointerException.
 * With $assertionsDisabled always true, the constructor stores the module unchecked, so a null
 * module only fails later, when get is called.
 */
package com.obviza.spoilers.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory
{

	private static final boolean $assertionsDisabled = true;

	@Override
	public Object get()
	{
		return provideApplication();
	}

	public ApplicationFactory(AppModule module)
	{
		if(!$assertionsDisabled && module == null)
		{
			throw new AssertionError();
		} else
		{
			this.module = module;
			return;
		}
	}

	public Application provideApplication()
	{
		return Preconditions.checkNotNull(module.application(), "Cannot return null from a non-@Nullable @Provides method");
	}

	private final AppModule module;

	public static Factory<Application> create(AppModule module) {
		return new ApplicationFactory(module);
	}
}

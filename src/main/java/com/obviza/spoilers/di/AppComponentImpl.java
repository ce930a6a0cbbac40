/*
 * Builds the application-wide object graph from an AppModule. Builder requires the module, then
 * initialize wires providers in dependency order: context and application come straight from the
 * module, and the database helper, database, preferences, remote config, Gson, repository and
 * analytics logger are each wrapped in DoubleCheck, so one instance exists per component. The
 * getters and both members injectors read these cached providers, so the application, the service
 * and any ActivityComponentImpl built on this component see the same repository, preferences,
 * remote config and logger.
 */
package com.obviza.spoilers.di;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.obviza.spoilers.ApplicationInjector;
import com.obviza.spoilers.SpoilersApplication;
import com.obviza.spoilers.analytics.AnalyticsLogger;
import com.obviza.spoilers.analytics.AnalyticsLoggerFactory;
import com.obviza.spoilers.analytics.RemoteConfigHelper;
import com.obviza.spoilers.analytics.RemoteConfigHelperFactory;
import com.obviza.spoilers.analytics.SpoilerRepository;
import com.obviza.spoilers.analytics.SpoilerRepositoryFactory;
import com.obviza.spoilers.db.SpoilerDatabase;
import com.obviza.spoilers.db.SpoilerDatabaseFactory;
import com.obviza.spoilers.db.SpoilersOpenHelper;
import com.obviza.spoilers.db.SpoilersOpenHelperFactory;
import com.obviza.spoilers.service.SpoilersService;
import com.obviza.spoilers.service.SpoilersServiceMembersInjector;
import com.obviza.spoilers.util.PreferencesHelper;
import com.obviza.spoilers.util.PreferencesHelperFactory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppComponentImpl implements AppComponent {
	private Provider<Context> contextProvider;

	private Provider<Application> applicationProvider;

	private Provider<SpoilersOpenHelper> databaseHelperProvider;

	private Provider<SpoilerDatabase> databaseProvider;

	private Provider<com.f2prateek.rx.preferences2.RxSharedPreferences> rxPreferencesProvider;

	private Provider<PreferencesHelper> preferencesHelperProvider;

	private Provider<RemoteConfigHelper> remoteConfigHelperProvider;

	private Provider<Gson> gsonProvider;

	private Provider<SpoilerRepository> repositoryProvider;

	private MembersInjector<SpoilersApplication> applicationInjector;

	private Provider<AnalyticsLogger> analyticsLoggerProvider;

	private MembersInjector<SpoilersService> serviceInjector;

	private AppComponentImpl(Builder builder) {
		if (!$assertionsDisabled && builder == null) {
			throw new AssertionError();
		} else {
			initialize(builder);
			return;
		}
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Each provider must be assigned before any factory that takes it, since factories capture the
	 * field value at creation: context feeds the database helper, preferences and repository, and
	 * the repository must exist before the application injector.
	 */
	@SuppressWarnings("unchecked")
	private void initialize(final Builder builder) {
		// Context and application are not cached; each get asks the module again, and the module
		// returns the same Application object each time.
		contextProvider = ContextFactory.create(builder.module);
		applicationProvider = ApplicationFactory.create(builder.module);
		databaseHelperProvider = DoubleCheck.provider(SpoilersOpenHelperFactory.create(MembersInjectors.noOp(), contextProvider));
		databaseProvider = DoubleCheck.provider(SpoilerDatabaseFactory.create(databaseHelperProvider));
		// Cached here because RxPreferencesFactory creates a new wrapper on each get.
		rxPreferencesProvider = DoubleCheck.provider(RxPreferencesFactory.create(builder.module, contextProvider));
		preferencesHelperProvider = DoubleCheck.provider(PreferencesHelperFactory.create(contextProvider, rxPreferencesProvider));
		// Remote config takes no dependencies from this component, so its factory is obtained
		// without arguments.
		remoteConfigHelperProvider = DoubleCheck.provider(RemoteConfigHelperFactory.getFactory());
		gsonProvider = DoubleCheck.provider(GsonFactory.create(builder.module));
		// The repository takes context, database, preferences, remote config and Gson; through
		// DoubleCheck it is built on first request and then reused.
		repositoryProvider = DoubleCheck.provider(SpoilerRepositoryFactory.create(contextProvider, databaseProvider, preferencesHelperProvider,
				remoteConfigHelperProvider, gsonProvider));
		applicationInjector = ApplicationInjector.create(repositoryProvider);
		analyticsLoggerProvider = DoubleCheck.provider(AnalyticsLoggerFactory.create(contextProvider));
		// The service gets the same repository, remote-config and logger instances that getRepository,
		// getRemoteConfigHelper and getAnalyticsLogger return.
		serviceInjector = SpoilersServiceMembersInjector.create(repositoryProvider, remoteConfigHelperProvider, analyticsLoggerProvider);
	}

	@Override
	public void injectApplication(SpoilersApplication application) {
		applicationInjector.injectMembers(application);
	}

	@Override
	public void injectService(SpoilersService service) {
		serviceInjector.injectMembers(service);
	}

	/**
	 * Each getter returns the cached instance from its DoubleCheck provider, creating it on the
	 * first call.
	 */
	@Override
	public SpoilerRepository getRepository() {
		return repositoryProvider.get();
	}

	@Override
	public RemoteConfigHelper getRemoteConfigHelper() {
		return remoteConfigHelperProvider.get();
	}

	@Override
	public PreferencesHelper getPreferencesHelper() {
		return preferencesHelperProvider.get();
	}

	@Override
	public AnalyticsLogger getAnalyticsLogger() {
		return analyticsLoggerProvider.get();
	}

	private static final boolean $assertionsDisabled = true;

	public static final class Builder {

		private AppModule module;

		private Builder() {
		}

		/**
		 * Throws IllegalStateException naming AppModule when setModule was not called; each
		 * successful call creates a separate component with its own singletons.
		 */
		public AppComponent build() {
			if (module == null) { throw new IllegalStateException(
					(new StringBuilder()).append(AppModule.class.getCanonicalName()).append(" must be set").toString()); }
			return new AppComponentImpl(this);
		}

		public Builder setModule(AppModule module) {
			this.module = Preconditions.checkNotNull(module);
			return this;
		}

	}

}

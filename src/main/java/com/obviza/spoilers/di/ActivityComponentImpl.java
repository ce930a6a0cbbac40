/*
 * Builds activity-level injection on top of an AppComponent. Builder takes the app component,
 * build runs initialize, and createActivityComponent hands out subcomponents that inject screens.
 * The outer object adapts four AppComponent getters into Providers and wraps each feature
 * presenter factory in DoubleCheck, so each presenter is created at most once per
 * ActivityComponentImpl. Every ActivitySubcomponentImpl it creates reads those same outer
 * providers, so all screens injected through one factory share presenter instances. The
 * repository, remote config, preferences and logger are fetched from the AppComponent on every
 * request, and they stay single instances only as far as that component caches them.
 */
package com.obviza.spoilers.di;

import com.obviza.spoilers.analytics.AnalyticsLogger;
import com.obviza.spoilers.analytics.RemoteConfigHelper;
import com.obviza.spoilers.analytics.SpoilerRepository;
import com.obviza.spoilers.service.SpoilersService;
import com.obviza.spoilers.service.SpoilersServiceMembersInjector;
import com.obviza.spoilers.ui.features.accessibilityEnforcer.AccessibilityEnforcerActivity;
import com.obviza.spoilers.ui.features.accessibilityEnforcer.AccessibilityEnforcerActivityMembersInjector;
import com.obviza.spoilers.ui.features.accessibilityEnforcer.AccessibilityEnforcerPresenter;
import com.obviza.spoilers.ui.features.accessibilityEnforcer.AccessibilityEnforcerPresenterFactory;
import com.obviza.spoilers.ui.features.apps.AppsPresenter;
import com.obviza.spoilers.ui.features.apps.AppsPresenterFactory;
import com.obviza.spoilers.ui.features.apps.AppsSelectionActivity;
import com.obviza.spoilers.ui.features.apps.AppsSelectionActivityMembersInjector;
import com.obviza.spoilers.ui.features.keywords.KeywordsActivity;
import com.obviza.spoilers.ui.features.keywords.KeywordsActivity_MembersInjector;
import com.obviza.spoilers.ui.features.keywords.KeywordsPresenter;
import com.obviza.spoilers.ui.features.keywords.KeywordsPresenter_Factory;
import com.obviza.spoilers.ui.features.settings.SettingsActivity;
import com.obviza.spoilers.ui.features.settings.SettingsFragment;
import com.obviza.spoilers.ui.features.settings.SettingsFragment_MembersInjector;
import com.obviza.spoilers.ui.features.settings.SettingsPresenter;
import com.obviza.spoilers.ui.features.settings.SettingsPresenterFactory;
import com.obviza.spoilers.ui.features.spoilers.SpoilersActivity;
import com.obviza.spoilers.ui.features.spoilers.SpoilersActivityInjector;
import com.obviza.spoilers.ui.features.spoilers.SpoilersPresenter;
import com.obviza.spoilers.ui.features.spoilers.SpoilersPresenterFactory;
import com.obviza.spoilers.util.PreferencesHelper;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ActivityComponentImpl implements ActivityComponentFactory {
	/**
	 * These four adapters do no caching of their own: each get calls the AppComponent getter
	 * again, so whether instances are shared is decided by that component; AppComponentImpl
	 * returns cached singletons.
	 */
	private Provider<SpoilerRepository> repositoryProvider;
	private Provider<RemoteConfigHelper> remoteConfigHelperProvider;
	private Provider<AnalyticsLogger> analyticsLoggerProvider;
	private Provider<PreferencesHelper> preferencesHelperProvider;
	/**
	 * Presenter providers are cached with DoubleCheck: the first get builds the presenter, and
	 * later gets from any subcomponent of this object return that same instance.
	 */
	private Provider<SpoilersPresenter> spoilersFeatureProvider;
	private Provider<AppsPresenter> appsFeatureProvider;
	private Provider<KeywordsPresenter> keywordsFeatureProvider;
	private Provider<SettingsPresenter> settingsFeatureProvider;
	private Provider<AccessibilityEnforcerPresenter> accessibilityFeatureProvider;

	/**
	 * Order matters here: the four adapter providers are assigned first because the presenter
	 * factories receive the field values at creation time, and a factory built before its inputs
	 * were assigned would hold null.
	 */
	@SuppressWarnings("unchecked")
	private void initialize(final Builder builder) {
		repositoryProvider = new ActivityComponentImpl.RepositoryProvider(builder.component);
		remoteConfigHelperProvider = new ActivityComponentImpl.RemoteConfigHelperProvider(builder.component);
		analyticsLoggerProvider = new ActivityComponentImpl.AnalyticsLoggerProvider(builder.component);
		preferencesHelperProvider = new ActivityComponentImpl.PreferencesHelperProvider(builder.component);
		// The noOp members injector means presenters get no field injection, so every dependency
		// arrives through these providers; for example, the spoilers presenter takes the
		// repository, preferences and logger.
		spoilersFeatureProvider = DoubleCheck.provider(SpoilersPresenterFactory.create(MembersInjectors.noOp(), repositoryProvider, preferencesHelperProvider,
				analyticsLoggerProvider));
		appsFeatureProvider = DoubleCheck
				.provider(AppsPresenterFactory.create(MembersInjectors.noOp(), repositoryProvider, analyticsLoggerProvider));
		keywordsFeatureProvider = DoubleCheck
				.provider(KeywordsPresenter_Factory.create(MembersInjectors.noOp(), repositoryProvider, analyticsLoggerProvider));
		// Settings is the only presenter that takes remote config, and it uses four providers in
		// total.
		settingsFeatureProvider = DoubleCheck.provider(SettingsPresenterFactory.create(MembersInjectors.noOp(), repositoryProvider,
				remoteConfigHelperProvider, preferencesHelperProvider, analyticsLoggerProvider));
		// The accessibility presenter receives only the analytics logger provider.
		accessibilityFeatureProvider = DoubleCheck
				.provider(AccessibilityEnforcerPresenterFactory.create(MembersInjectors.noOp(), analyticsLoggerProvider));
	}

	/**
	 * Each call returns a new subcomponent, but its injectors draw from this object's cached
	 * presenter providers, so two activities created through the same factory receive the same
	 * presenter instance.
	 */
	@Override
	public ActivityComponent createActivityComponent(ActivityModule activityModule) {
		return new ActivityComponentImpl.ActivitySubcomponentImpl(activityModule);
	}

	/**
	 * Because $assertionsDisabled is fixed at true, the null check below is skipped and initialize
	 * always runs; a null builder would then fail with NullPointerException on builder.component.
	 */
	private ActivityComponentImpl(ActivityComponentImpl.Builder builder) {
		if (!$assertionsDisabled && builder == null) {
			throw new AssertionError();
		} else {
			initialize(builder);
			return;
		}
	}

	/**
	 * This is the only way to create the class, since the constructor is private; call
	 * setComponent before build.
	 */
	public static ActivityComponentImpl.Builder builder() {
		return new ActivityComponentImpl.Builder();
	}

	private static final boolean $assertionsDisabled = true;

	/**
	 * Adapts AppComponent.getAnalyticsLogger to a Provider; a null result throws
	 * NullPointerException here instead of reaching a presenter.
	 */
	private static class AnalyticsLoggerProvider implements Provider {

		private final AppComponent component;

		/**
		 * The raw Provider type makes get return Object; callers that need the typed value use
		 * provideAnalyticsLogger.
		 */
		@Override
		public Object get() {
			return provideAnalyticsLogger();
		}

		AnalyticsLoggerProvider(AppComponent component) {
			this.component = component;
		}

		public AnalyticsLogger provideAnalyticsLogger() {
			return Preconditions.checkNotNull(component.getAnalyticsLogger(), "Cannot return null from a non-@Nullable component method");
		}

	}

	/**
	 * Adapts AppComponent.getRemoteConfigHelper to a Provider, with the same null check.
	 */
	private static class RemoteConfigHelperProvider implements Provider {

		private final AppComponent component;

		@Override
		public Object get() {
			return provideRemoteConfigHelper();
		}

		RemoteConfigHelperProvider(AppComponent component) {
			this.component = component;
		}

		public RemoteConfigHelper provideRemoteConfigHelper() {
			return Preconditions.checkNotNull(component.getRemoteConfigHelper(),
					"Cannot return null from a non-@Nullable component method");
		}

	}

	/**
	 * A per-activity subcomponent. As a non-static inner class, it builds its injectors from the
	 * enclosing component's provider fields.
	 */
	private class ActivitySubcomponentImpl implements ActivityComponent {
		private MembersInjector<SpoilersService> spoilersServiceInjector;
		private MembersInjector<SpoilersActivity> spoilersActivityInjector;
		private MembersInjector<AppsSelectionActivity> appsSelectionActivityInjector;
		private MembersInjector<KeywordsActivity> keywordsActivityInjector;
		private MembersInjector<SettingsFragment> settingsFragmentInjector;
		private MembersInjector<AccessibilityEnforcerActivity> accessibilityEnforcerActivityInjector;

		/**
		 * Builds one members injector per injectable type from the outer providers; the
		 * SpoilersService injector uses the repository, remote config and logger adapters, which
		 * means the AppComponent's instances.
		 */
		private void initialize() {
			spoilersServiceInjector = SpoilersServiceMembersInjector.create(repositoryProvider, remoteConfigHelperProvider,
					analyticsLoggerProvider);
			spoilersActivityInjector = SpoilersActivityInjector.create(spoilersFeatureProvider);
			appsSelectionActivityInjector = AppsSelectionActivityMembersInjector.create(appsFeatureProvider);
			keywordsActivityInjector = KeywordsActivity_MembersInjector.create(keywordsFeatureProvider);
			settingsFragmentInjector = SettingsFragment_MembersInjector.create(settingsFeatureProvider);
			accessibilityEnforcerActivityInjector = AccessibilityEnforcerActivityMembersInjector
					.create(accessibilityFeatureProvider);
		}

		@Override
		public void injectSpoilersActivity(SpoilersActivity spoilersActivity) {
			spoilersActivityInjector.injectMembers(spoilersActivity);
		}

		@Override
		public void injectAppsSelectionActivity(AppsSelectionActivity appsSelectionActivity) {
			appsSelectionActivityInjector.injectMembers(appsSelectionActivity);
		}

		/**
		 * No members are injected into SettingsActivity; the settings presenter is injected into
		 * SettingsFragment instead.
		 */
		@Override
		public void injectSettingsActivity(SettingsActivity settingsActivity) {
			MembersInjectors.noOp().injectMembers(settingsActivity);
		}

		@Override
		public void injectKeywordsActivity(KeywordsActivity keywordsActivity) {
			keywordsActivityInjector.injectMembers(keywordsActivity);
		}

		@Override
		public void injectSettingsFragment(SettingsFragment settingsFragment) {
			settingsFragmentInjector.injectMembers(settingsFragment);
		}

		@Override
		public void injectAccessibilityEnforcerActivity(AccessibilityEnforcerActivity accessibilityEnforcerActivity) {
			accessibilityEnforcerActivityInjector.injectMembers(accessibilityEnforcerActivity);
		}

		/**
		 * The module is null-checked, throwing NullPointerException on null, before initialize
		 * runs, so a subcomponent always holds a non-null ActivityModule.
		 */
		private ActivitySubcomponentImpl(ActivityModule activityModuleParam) {
			activityModule = Preconditions.checkNotNull(activityModuleParam);
			initialize();
		}

		private final ActivityModule activityModule;

	}

	/**
	 * Adapts AppComponent.getPreferencesHelper to a Provider; a null result throws
	 * NullPointerException.
	 */
	private static class PreferencesHelperProvider implements Provider {

		private final AppComponent component;

		@Override
		public Object get() {
			return providePreferencesHelper();
		}

		PreferencesHelperProvider(AppComponent component) {
			this.component = component;
		}

		public PreferencesHelper providePreferencesHelper() {
			return Preconditions.checkNotNull(component.getPreferencesHelper(), "Cannot return null from a non-@Nullable component method");
		}

	}

	/**
	 * Adapts AppComponent.getRepository to a Provider; a null repository throws
	 * NullPointerException with the message below instead of reaching a presenter or the service
	 * injector.
	 */
	private static class RepositoryProvider implements Provider {

		private final AppComponent component;

		@Override
		public Object get() {
			return provideRepository();
		}

		RepositoryProvider(AppComponent component) {
			this.component = component;
		}

		public SpoilerRepository provideRepository() {
			return Preconditions.checkNotNull(component.getRepository(),
					"Cannot return null from a non-@Nullable component method");
		}

	}

	/**
	 * Collects the AppComponent before construction. A builder can call build more than once, and
	 * each call produces a separate component with its own cached presenters.
	 */
	public static final class Builder {

		/**
		 * Fails with IllegalStateException naming AppComponent when setComponent was never called;
		 * otherwise the new component's initialize reads builder.component immediately.
		 */
		public ActivityComponentFactory build() {
			if (component == null) { throw new IllegalStateException(
					(new StringBuilder()).append(AppComponent.class.getCanonicalName()).append(" must be set").toString()); }
			return new ActivityComponentImpl(this);
		}

		/**
		 * Accepts the module only to reject null; the value is not stored and has no effect on the
		 * built component.
		 */
		@Deprecated
		public Builder setLegacyActivityModule(LegacyActivityModule legacyActivityModule) {
			Preconditions.checkNotNull(legacyActivityModule);
			return this;
		}

		/**
		 * Rejects null with NullPointerException, so component is either unset or non-null;
		 * calling this again replaces the earlier component.
		 */
		public Builder setComponent(AppComponent component) {
			this.component = Preconditions.checkNotNull(component);
			return this;
		}

		private AppComponent component;

		private Builder() {
		}

	}

}

/*
 * Dagger member injector for SettingsFragment. create wraps a presenter provider, and
 * injectMembers pulls a value from it into the fragment's public presenter field, rejecting a null
 * fragment with NullPointerException.
 */
package com.obviza.spoilers.ui.features.settings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
    private final Provider<SettingsPresenter> presenterProvider;

    public SettingsFragment_MembersInjector(Provider<SettingsPresenter> presenterProvider) {
        // The assert is checked only when assertions are enabled; otherwise a null provider fails
        // later, in injectMembers.
        assert presenterProvider != null;

        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<SettingsFragment> create(Provider<SettingsPresenter> presenterProvider) {
        return new SettingsFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(SettingsFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = this.presenterProvider.get();
    }
}

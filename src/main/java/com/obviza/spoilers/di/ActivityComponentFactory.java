package com.obviza.spoilers.di;

/**
 * Creates an {@link ActivityComponent} for an activity.
 */
public interface ActivityComponentFactory extends com.norvezo.common.component.ConfigPersistentComponent {
    /**
     * Each call creates a new subcomponent sharing this factory's presenters.
     */
    ActivityComponent createActivityComponent(ActivityModule activityModule);
}

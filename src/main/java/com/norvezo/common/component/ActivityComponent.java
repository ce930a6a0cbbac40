package com.norvezo.common.component;

/**
 * Component built for an activity or one of its fragments.
 *
 * @see ConfigPersistentComponent
 */
public interface ActivityComponent {
}

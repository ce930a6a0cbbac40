package com.norvezo.common.component;

/**
 * Component that lives as long as an activity and is kept across its
 * configuration changes. See {@link com.norvezo.common.base.BaseActivity}.
 */
public interface ConfigPersistentComponent {
}

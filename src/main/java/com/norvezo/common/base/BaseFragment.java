/*
 * Gives each preference fragment an id that survives recreation and uses it to get its activity
 * component from the hosting BaseActivity. The component is injected before super.onCreate builds
 * the preferences. onCreate reads the id from the saved bundle, or takes the next value of a
 * process-wide counter. onSaveInstanceState writes the id back, so a restored fragment asks the
 * host for the same component key it had before.
 */
package com.norvezo.common.base;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;

import com.norvezo.common.component.ActivityComponent;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Abstract preference fragment that gets its activity component from the hosting BaseActivity,
 * keyed by a fragment id that survives recreation, and injects it before the preferences are
 * created.
 */
public abstract class BaseFragment extends PreferenceFragmentCompat {
  /**
   * Bundle key under which this fragment's id survives recreation.
   */
  private static final String KEY_FRAGMENT_ID = "KEY_FRAGMENT_ID";
  private static final AtomicLong NEXT_ID = new AtomicLong(0);

  private long fragmentId;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // A recreated fragment reads its old id back, so the host hands it its earlier component. New
    // ids start past every restored one, as it may come from a process that has since died.
    fragmentId = savedInstanceState != null ?
            savedInstanceState.getLong(KEY_FRAGMENT_ID) : NEXT_ID.getAndIncrement();
    // Example: a fragment restored with id 7 while the counter is at 2 moves the counter to 8, so
    // the next new fragment gets 8 and can never share id 7 with it.
    if (NEXT_ID.get() <= fragmentId) {
      NEXT_ID.set(fragmentId + 1);
    }
    // Injection runs before super.onCreate, which calls onCreatePreferences.
    ActivityComponent activityComponent = ((BaseActivity) requireActivity()).getActivityComponent(fragmentId);
    injectActivityComponent(activityComponent);

    super.onCreate(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putLong(KEY_FRAGMENT_ID, fragmentId);
    super.onSaveInstanceState(outState);
  }

  protected abstract void injectActivityComponent(ActivityComponent activityComponent);

  public abstract View findCachedView(int viewId);

  public abstract void clearCachedViews();
}

/*
 * Keeps a dependency component for each activity instance in process-wide static maps keyed by a
 * numeric id, so the same component outlives rotation and other configuration changes. onCreate
 * picks or restores the id, fetches or creates the component through the subclass's
 * createConfigComponent, then builds and injects the activity component before calling the base
 * onCreate. onSaveInstanceState hands the id to the next instance, and onDestroy drops the entries
 * only when the activity is not being recreated. Fragments get their own kept components through
 * getActivityComponent.
 */
package com.norvezo.common.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norvezo.common.component.ActivityComponent;
import com.norvezo.common.component.ConfigPersistentComponent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Abstract activity that injects its dependencies and keeps its config persistent
 * components across configuration changes.
 */
public abstract class BaseActivity extends AppCompatActivity {
  /**
   * Bundle key under which the id passes from one instance to its recreated successor.
   */
  private static final String KEY_ACTIVITY_ID = "KEY_ACTIVITY_ID";
  public static final Companion Companion = new Companion();
  private static final AtomicLong NEXT_ID = new AtomicLong(0);
  /**
   * Components keyed by activity id; being static, they last for the whole process and survive the
   * activity object being rebuilt.
   */
  private static final Map<Long, ConfigPersistentComponent> configComponents =
          new LinkedHashMap<>();
  /**
   * For each activity id, a map from fragment id to that fragment's component, filled lazily by
   * getActivityComponent.
   */
  private static final Map<Long, Map<Long, ConfigPersistentComponent>> activityComponents
          = new LinkedHashMap<>();

  private long activityId;
  private Unbinder unbinder;
  private HashMap viewCache;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    // A recreated activity reads its old id back from the bundle, so it finds its earlier
    // component. A new activity takes the next value of a process-wide counter that starts at 0
    // and moves past every restored id, as one may come from a process that has since died.
    activityId = savedInstanceState != null ?
            savedInstanceState.getLong(KEY_ACTIVITY_ID) : NEXT_ID.getAndIncrement();
    // Example: the counter is at 0 and a bundle restores id 5; the counter becomes 6, so the next
    // new activity gets 6 instead of clashing with 5.
    if (NEXT_ID.get() <= activityId) {
      NEXT_ID.set(activityId + 1);
    }

    ConfigPersistentComponent configPersistentComponent;
    if (!configComponents.containsKey(activityId)) {
      timber.log.Timber.i("Creating new ConfigPersistentComponent id=%d",activityId);
      configPersistentComponent = createConfigComponent();
      configComponents.put(activityId, configPersistentComponent);
    } else {
      timber.log.Timber.i("Reusing ConfigPersistentComponent id=%d",activityId);
      configPersistentComponent = configComponents.get(activityId);
    }
    ActivityComponent activityComponent = buildActivityComponent(configPersistentComponent);
    injectActivityComponent(activityComponent);

    // Called last, so activityId and the injected members are already set if anything during the
    // base class's state restoration asks for them.
    super.onCreate(savedInstanceState);
  }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only this overload binds views, so unbinder stays null when another setContentView is
        // used, which is why onDestroy checks it.
        unbinder = ButterKnife.bind(this);
    }


    @Override
  protected void onSaveInstanceState(final Bundle outState) {
    outState.putLong(KEY_ACTIVITY_ID, activityId);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onDestroy() {
    // During a configuration change the entries stay for the next instance to reuse; otherwise the
    // activity's component and every fragment component under its id are removed.
    if (!isChangingConfigurations()) {
      timber.log.Timber.i("Clearing ConfigPersistentComponent id=%d",activityId);
      configComponents.remove(activityId);
      Map<Long, ConfigPersistentComponent> childComponent = activityComponents.get(activityId);
      if (childComponent != null) {
        childComponent.clear();
        activityComponents.remove(activityId);
      }
    }
    //butterKnife cleanup
    if(this.unbinder!=null ) this.unbinder.unbind();
    super.onDestroy();
  }

  /**
   * Returns a new ActivityComponent on each call, built over a component created once per fragment
   * id and then reused. Example: the first call with id 3 creates and stores a component; a later
   * call with 3, even from a recreated activity holding the same activityId, gets that same one.
   */
  public final synchronized ActivityComponent getActivityComponent(long forFragmentId) {
    Map<Long, ConfigPersistentComponent> childComponents = activityComponents.get(activityId);
    ConfigPersistentComponent configPersistentComponent;
    if (childComponents == null) {
      childComponents = new HashMap<>();
      activityComponents.put(activityId, childComponents);
    }
    if (!childComponents.containsKey(forFragmentId)) {
      timber.log.Timber.i("Creating new ConfigPersistentComponent id=%d, fragId=%d", activityId, forFragmentId);
      configPersistentComponent = createConfigComponent();
      childComponents.put(forFragmentId, configPersistentComponent);
    } else {
      configPersistentComponent = childComponents.get(forFragmentId);
    }
    return buildActivityComponent(configPersistentComponent);
  }

  protected abstract ActivityComponent buildActivityComponent(final ConfigPersistentComponent configPersistentComponent);
  protected abstract ConfigPersistentComponent createConfigComponent();
  protected abstract void injectActivityComponent(ActivityComponent activityComponent);


  public View findCachedView(int viewId) {
    if (viewCache == null) { viewCache = new HashMap(); }
    // A view that is not found is stored as null, which reads as a miss, so it is looked up again
    // on the next call.
    View view = (View)viewCache.get(viewId);
    if (view == null) {
      view = findViewById(viewId);
      viewCache.put(viewId, view);
    }
    return view;
  }

  public static final class Companion {
    private Companion() { }
  }
}

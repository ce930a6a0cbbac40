/*
 * Fragment counterpart of BaseActivity. It casts the common ActivityComponent to the app's own for
 * the subclass's injectDependencies, and caches views found under the fragment's root view until
 * that view is destroyed.
 */
package com.obviza.spoilers.ui.base;

import android.view.View;

public abstract class BaseFragment extends com.norvezo.common.base.BaseFragment {
  private java.util.HashMap viewCache;

  @Override
  protected void injectActivityComponent(com.norvezo.common.component.ActivityComponent activityComponent) {
    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(activityComponent, "activityComponent");
    this.injectDependencies((com.obviza.spoilers.di.ActivityComponent)activityComponent);
  }

  protected abstract void injectDependencies(com.obviza.spoilers.di.ActivityComponent activityComponent);

  @Override
  public void clearCachedViews() {
    if(this.viewCache != null) {
      this.viewCache.clear();
    }
  }

  @Override
  public android.view.View findCachedView(int id) {
    if(this.viewCache == null) {
      this.viewCache = new java.util.HashMap();
    }

    android.view.View cachedView = (android.view.View)this.viewCache.get(id);
    android.view.View view;
    if(cachedView != null) {
      view = cachedView;
    } else {
      View root = this.getView();
      // With no root view, before the view exists or after it is destroyed, null is returned and
      // nothing is cached.
      if(root != null) {
        cachedView = root.findViewById(id);
        this.viewCache.put(id, cachedView);
        view = cachedView;
      } else {
        view = null;
      }
    }

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing here keeps views from the destroyed hierarchy from being returned after the
    // fragment builds a new view.
    this.clearCachedViews();
  }
}

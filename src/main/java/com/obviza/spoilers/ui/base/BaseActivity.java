/*
 * Wires the app's Dagger components into the shared base activity and adds a view lookup cache.
 * createConfigComponent builds an ActivityComponentImpl from a LegacyActivityModule for this
 * activity plus the application's component. buildActivityComponent expects that same object back,
 * casts it to ActivityComponentFactory and creates an ActivityComponent with an ActivityModule.
 * injectActivityComponent casts the result to the app's ActivityComponent and hands it to the
 * subclass's injectDependencies.
 */
package com.obviza.spoilers.ui.base;

import com.obviza.spoilers.SpoilersApplication;
import com.obviza.spoilers.di.ActivityComponent;
import com.obviza.spoilers.di.ActivityComponentFactory;
import com.obviza.spoilers.di.ActivityComponentImpl;
import com.obviza.spoilers.di.ActivityModule;
import com.obviza.spoilers.di.LegacyActivityModule;

public abstract class BaseActivity extends com.norvezo.common.base.BaseActivity {
  private java.util.HashMap viewCache;

  protected abstract void injectDependencies(ActivityComponent activityComponent);

  @Override
  protected void injectActivityComponent(com.norvezo.common.component.ActivityComponent activityComponent) {
    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(activityComponent, "activityComponent");
    this.injectDependencies((ActivityComponent)activityComponent);
  }

  @Override
  protected com.norvezo.common.component.ConfigPersistentComponent createConfigComponent() {
    ActivityComponentFactory component = ActivityComponentImpl.builder().setLegacyActivityModule(new LegacyActivityModule((android.app.Activity)this)).setComponent(SpoilersApplication.Companion.from((android.content.Context)this).getComponent()).build();

    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(component, "DaggerSpoilersConfigPers…\n                .build()");

    return (com.norvezo.common.component.ConfigPersistentComponent)component;
  }

  @Override
  protected com.norvezo.common.component.ActivityComponent buildActivityComponent(com.norvezo.common.component.ConfigPersistentComponent configPersistentComponent) {
    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(configPersistentComponent, "configPersistentComponent");

    // Any ConfigPersistentComponent not produced by createConfigComponent fails this cast with a
    // ClassCastException.
    return (com.norvezo.common.component.ActivityComponent)((ActivityComponentFactory)configPersistentComponent).createActivityComponent(new ActivityModule((android.app.Activity)this));
  }

  @Override
  public android.view.View findCachedView(int id) {
    if(this.viewCache == null) {
      this.viewCache = new java.util.HashMap();
    }

    // A missing view is stored as null, and get() then returns null, so the lookup runs again on
    // the next call. For example, an id absent from the layout costs a findViewById every time.
    android.view.View cachedView = (android.view.View)this.viewCache.get(id);
    android.view.View view = cachedView;

    if(cachedView == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }
}

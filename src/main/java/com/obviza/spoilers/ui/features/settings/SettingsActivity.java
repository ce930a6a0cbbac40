/*
 * Settings screen that injects its dependencies through the ActivityComponent and shows the
 * activity_settings layout. findCachedView stores findViewById results per id in a map that is
 * created on the first call.
 */
package com.obviza.spoilers.ui.features.settings;

import android.os.Bundle;
import android.view.View;

import com.obviza.spoilers.R;
import com.obviza.spoilers.di.ActivityComponent;
import com.obviza.spoilers.ui.base.BaseActivity;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsActivity extends BaseActivity {
    private HashMap cachedViews;

    @Override
    protected void injectDependencies(ActivityComponent activityComponent) {
        Intrinsics.checkParameterIsNotNull(activityComponent, "activityComponent");
        activityComponent.injectSettingsActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_settings);
    }

    @Override
    public View findCachedView(int id) {
        if(this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }

        View view = (View)this.cachedViews.get(Integer.valueOf(id));
        if(view == null) {
            // A missing view is stored as null, which reads back as null, so that id is looked up
            // again on every call.
            view = this.findViewById(id);
            this.cachedViews.put(Integer.valueOf(id), view);
        }

        return view;
    }
}

/*
 * Gives typed access to app settings stored through RxSharedPreferences. Colors and the dismiss
 * method are exposed as Observables, which in that library emit the current value on subscribe and
 * again on each change; the other values are read and written directly. Keys for colors, dismiss
 * method and database population version come from string resources, while the tutorial flags and
 * first version use literal keys. Each getter and its setter build the preference with the same
 * key and default, so a getter returns that default until the setter has run.
 */
package com.obviza.spoilers.util;

import android.content.Context;
import android.graphics.Color;

import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.obviza.spoilers.R;
import com.obviza.spoilers.data.local.DismissMethod;

import io.reactivex.Observable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PreferencesHelper {
    private final Context context;
    private final RxSharedPreferences preferences;
    public static final PreferencesHelperCompanion companion = new PreferencesHelperCompanion((DefaultConstructorMarker) null);

    public final Observable<Integer> observeBackgroundColor() {
        // The default is parsed with Color.parseColor on every call, so an invalid color string in
        // the resource throws IllegalArgumentException here.
        String key = this.context.getString(R.string.pref_key_bg_color);
        String defaultColor = this.context.getString(R.string.pref_bg_color_default_value);
        Intrinsics.checkExpressionValueIsNotNull(defaultColor, "context.getString(R.stri\u2026f_bg_color_default_value)");
        Observable<Integer> colors = preferences.getInteger(key, Color.parseColor(defaultColor)).asObservable();
        Intrinsics.checkExpressionValueIsNotNull(colors, "preferences.getInteger(c\u2026olorInt()).asObservable()");
        return colors;
    }

    public final Observable<Integer> observeTextColor() {
        // Same scheme as the background color, with its own key and default.
        String key = this.context.getString(R.string.pref_key_text_color);
        String defaultColor = this.context.getString(R.string.pref_text_color_default_value);
        Intrinsics.checkExpressionValueIsNotNull(defaultColor, "context.getString(R.stri\u2026text_color_default_value)");
        Observable<Integer> colors = preferences.getInteger(key, Color.parseColor(defaultColor)).asObservable();
        Intrinsics.checkExpressionValueIsNotNull(colors, "preferences.getInteger(c\u2026olorInt()).asObservable()");
        return colors;
    }

    public final Observable<DismissMethod> observeDismissMethod() {
        // The method is stored as a string index; with nothing stored, the default "0" maps to the
        // first DismissMethod, and a value the mapper can't parse ends the stream with an error.
        Observable dismissMethods = this.preferences.getString(this.context.getString( R.string.pref_key_dismiss_blocker_method), "0").asObservable().map(DismissMethodMapper.INSTANCE);

        Intrinsics.checkExpressionValueIsNotNull(dismissMethods, "preferences.getString(co\u2026oInt()]\n                }");
        return dismissMethods;
    }

    public final int getDbPopulationVersion() {
        // Returns 0 until setDbPopulationVersion stores a value.
        Object value = this.preferences.getInteger(this.context.getString(R.string.pref_key_db_population_version), Integer.valueOf(0)).get();
        Intrinsics.checkExpressionValueIsNotNull(value, "preferences.getInteger(c\u2026lation_version), 0).get()");
        return ((Number) value).intValue();
    }

    public final void setDbPopulationVersion(int value) {
        this.preferences.getInteger(this.context.getString(R.string.pref_key_db_population_version), Integer.valueOf(0)).set(Integer.valueOf(value));
    }

    public final int getFirstVersion() {
        // Returns -1 until setFirstVersion stores a value, so -1 means nothing was stored unless
        // -1 itself was set.
        Object value = this.preferences.getInteger("first_version", Integer.valueOf(-1)).get();
        Intrinsics.checkExpressionValueIsNotNull(value, "preferences.getInteger(P\u2026_FIRST_VERSION, -1).get()");
        return ((Number) value).intValue();
    }

    public final void setFirstVersion(int value) {
        this.preferences.getInteger("first_version", Integer.valueOf(-1)).set(Integer.valueOf(value));
    }

    public final boolean getSawSettingsBlockersTutorial() {
        // Each tutorial flag below defaults to false until its setter stores a value.
        Object value = this.preferences.getBoolean("saw_settings_blockers_tutorial", Boolean.valueOf(false)).get();
        Intrinsics.checkExpressionValueIsNotNull(value, "preferences.getBoolean(P\u2026RS_TUTORIAL, false).get()");
        return ((Boolean) value).booleanValue();
    }

    public final void setSawSettingsBlockersTutorial(boolean value) {
        this.preferences.getBoolean("saw_settings_blockers_tutorial", Boolean.valueOf(false)).set(Boolean.valueOf(value));
    }

    public final boolean getSawSettingsAppsTutorial() {
        Object value = this.preferences.getBoolean("saw_settings_apps_tutorial", Boolean.valueOf(false)).get();
        Intrinsics.checkExpressionValueIsNotNull(value, "preferences.getBoolean(P\u2026PS_TUTORIAL, false).get()");
        return ((Boolean) value).booleanValue();
    }

    public final void setSawSettingsAppsTutorial(boolean value) {
        this.preferences.getBoolean("saw_settings_apps_tutorial", Boolean.valueOf(false)).set(Boolean.valueOf(value));
    }

    public final boolean getSawBlockersTutorial() {
        Object value = this.preferences.getBoolean("saw_blockers_tutorial", Boolean.valueOf(false)).get();
        Intrinsics.checkExpressionValueIsNotNull(value, "preferences.getBoolean(P\u2026RS_TUTORIAL, false).get()");
        return ((Boolean) value).booleanValue();
    }

    public final void setSawBlockersTutorial(boolean value) {
        // SpoilersPresenter writes true here after its first tutorial attempt, even when no view
        // was attached to show it.
        this.preferences.getBoolean("saw_blockers_tutorial", Boolean.valueOf(false)).set(Boolean.valueOf(value));
    }

    public PreferencesHelper(Context context, RxSharedPreferences preferences) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(preferences, "preferences");
        this.context = context;
        this.preferences = preferences;
    }

    public static final class PreferencesHelperCompanion {
        private PreferencesHelperCompanion() {
        }

        public PreferencesHelperCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

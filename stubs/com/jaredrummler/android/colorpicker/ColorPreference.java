// Stand-in for com.jaredrummler.android.colorpicker.ColorPreference of the colorpicker library
// (the served one extends the framework Preference, which a support PreferenceFragmentCompat cannot
// hold). A support-v7 Preference that stores an int colour under its key and shows it as a swatch;
// a click asks the fragment to show its dialog, which the fragment gets from createDialog().
package com.jaredrummler.android.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class ColorPreference extends Preference {
    private int color = Color.BLACK;

    /**
     * Reads no colorpicker attributes such as the dialog type or the swatch shape, which the
     * library's preference takes from attrs.
     */
    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The default may be written as a colour or as a string that Color.parseColor reads.
     */
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        TypedValue value = a.peekValue(index);
        if (value != null && value.type == TypedValue.TYPE_STRING) {
            return Color.parseColor(value.string.toString());
        }
        return a.getInteger(index, Color.BLACK);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        color = getPersistedInt(defaultValue instanceof Integer ? (Integer) defaultValue : color);
    }

    @Override
    protected void onClick() {
        getPreferenceManager().showDialog(this);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ViewGroup widgetFrame = (ViewGroup) holder.findViewById(android.R.id.widget_frame);
        if (widgetFrame != null) {
            int size = Math.round(32 * getContext().getResources().getDisplayMetrics().density);
            View swatch = new View(getContext());
            swatch.setBackgroundColor(color);
            widgetFrame.removeAllViews();
            widgetFrame.addView(swatch, new ViewGroup.LayoutParams(size, size));
            widgetFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the picker dialog for this preference; a colour picked there is saved through
     * saveValue of this preference, found again by its key in the dialog's target fragment.
     */
    public ColorPickerDialog createDialog() {
        return ColorPickerDialog.newInstance(getKey(), color);
    }

    /**
     * Stores the colour under the preference's key, unless the change listener refuses it.
     */
    public void saveValue(int color) {
        if (callChangeListener(color)) {
            this.color = color;
            persistInt(color);
            notifyChanged();
        }
    }
}

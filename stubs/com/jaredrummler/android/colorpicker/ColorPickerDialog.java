// Stand-in for com.jaredrummler.android.colorpicker.ColorPickerDialog of the colorpicker library
// (the served one works with framework preferences only). A support DialogFragment that offers a
// few colours as a grid of buttons; the picked colour is saved through the ColorPreference that
// the dialog was made for, looked up by key in the dialog's target fragment.
package com.jaredrummler.android.colorpicker;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.DialogPreference;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ColorPickerDialog extends DialogFragment {
    private static final String ARG_KEY = "key";
    private static final String ARG_COLOR = "color";
    private static final int COLUMNS = 4;
    /**
     * Only these eight fixed colours can be picked. The library's dialog also offers its own
     * preset palettes and a custom colour picker.
     */
    private static final int[] COLORS = {
            0xFF000000, 0xFFFFFFFF, 0xFF9E9E9E, 0xFFF44336,
            0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3,
    };

    static ColorPickerDialog newInstance(String key, int color) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        args.putInt(ARG_COLOR, color);
        ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        int selected = getArguments().getInt(ARG_COLOR);
        LinearLayout grid = new LinearLayout(requireContext());
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding(size / 2, size / 2, size / 2, size / 2);
        LinearLayout row = null;
        for (int i = 0; i < COLORS.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(requireContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                grid.addView(row);
            }
            final int color = COLORS[i];
            Button button = new Button(requireContext());
            button.setBackgroundColor(color);
            button.setContentDescription(String.format("#%06X", 0xFFFFFF & color));
            button.setSelected(color == selected);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onColorPicked(color);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            row.addView(button, params);
        }
        return new AlertDialog.Builder(requireContext())
                .setView(grid)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void onColorPicked(int color) {
        DialogPreference.TargetFragment fragment = (DialogPreference.TargetFragment) getTargetFragment();
        ColorPreference preference = (ColorPreference) fragment.findPreference(getArguments().getString(ARG_KEY));
        preference.saveValue(color);
        dismiss();
    }
}

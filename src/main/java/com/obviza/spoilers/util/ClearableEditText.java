/*
 * Extends an AppCompat text field with a clear icon at the end side that empties the text when
 * tapped. Every show or hide goes through setClearIconVisible, which rebuilds the compound
 * drawables and records the state in clearVisible, the flag the touch test reads. Text changes
 * update the icon only while focused, and focus changes recompute it from the current text. A
 * visible icon is saved in SavedState so that it returns after recreation.
 */
package com.obviza.spoilers.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obviza.spoilers.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ClearableEditText extends AppCompatEditText implements TextWatcher {
    /**
     * Passed again as the start drawable on every redraw, so a value set through
     * setStartIconDrawable appears only at the next visibility change.
     */
    private Drawable startIcon;
    private Drawable clearIcon;
    /**
     * True while the clear icon is set as the end drawable; touches only count as hits while this
     * is true.
     */
    private boolean clearVisible;
    /**
     * When true, a focus change shows the icon only if the field is focused; while false, any
     * non-empty text shows it after a focus change, focused or not.
     */
    private boolean clearOnlyOnFocus;

    /**
     * Loads the close drawable and throws NullPointerException if the resource yields none; the
     * callback lets the drawable invalidate this view.
     */
    private final void initClearIcon(Context context) {
        clearIcon = ContextCompat.getDrawable(context, R.drawable.ic_close_white_16dp);
        Drawable icon = clearIcon;
        if (icon == null) {
            Intrinsics.throwNpe();
        }

        icon.setCallback(this);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only a visible icon is saved; otherwise the plain state is returned, and a later restore
        // leaves clearVisible as it is.
        if (clearVisible) {
            Intrinsics.checkExpressionValueIsNotNull(superState, "superState");
            return new ClearableEditText.SavedState(superState, true);
        } else {
            return superState;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Intrinsics.checkParameterIsNotNull(state, "state");
        // A SavedState is unwrapped so the parent gets its own state back, then the icon is shown
        // again as saved.
        if (!(state instanceof ClearableEditText.SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            ClearableEditText.SavedState savedState = (ClearableEditText.SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            clearVisible = savedState.isClearVisible();
            this.setClearIconVisible(clearVisible);
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Intrinsics.checkParameterIsNotNull(s, "s");
        // While unfocused, text changes leave the icon as it was; for example, text set from code
        // without focus neither shows nor hides it.
        if (this.hasFocus()) {
            this.setClearIconVisible(!TextUtils.isEmpty(s));
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        Intrinsics.checkParameterIsNotNull(s, "s");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        Intrinsics.checkParameterIsNotNull(s, "s");
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Example: with clearOnlyOnFocus false and text "abc", losing focus still shows the icon,
        // while empty text hides it.
        this.setClearIconVisible((!clearOnlyOnFocus || focused) && !TextUtils.isEmpty(this.getText().toString()));
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        if (this.isTouchOnClearIcon(event)) {
            // Clears the text, then turns the event into MotionEvent.ACTION_CANCEL. Returning
            // false leaves the event unconsumed, so no tap or selection follows.
            this.setText(null);
            event.setAction(MotionEvent.ACTION_CANCEL);
            this.setClearIconVisible(false);
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    // The clear icon sits at the end side, which is the left in right-to-left layouts
    private final boolean isTouchOnClearIcon(MotionEvent event) {
        boolean result;
        // A hidden icon can't be hit, even when the touch lands in the end padding.
        if (!clearVisible) {
            result = false;
        } else {
            // x is measured from this view's left edge, which is why the LTR test compares it with
            // getWidth.
            int x = (int) event.getX();
            Resources resources = this.getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
            int paddingEnd = this.getCompoundPaddingEnd();
            Configuration config = resources.getConfiguration();
            Intrinsics.checkExpressionValueIsNotNull(config, "config");
            // The compound end padding includes the icon width. For example, with width 300 and
            // end padding 48, x >= 252 hits in LTR and x < 48 hits in RTL.
            result = config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? x < paddingEnd : x >= this.getWidth() - paddingEnd;
        }

        return result;
    }

    private final void setClearIconVisible(boolean visible) {
        if (visible) {
            // Relative drawables place the start icon and the clear icon on the correct sides in
            // either layout direction, at their intrinsic sizes.
            this.setCompoundDrawablesRelativeWithIntrinsicBounds(startIcon, null, clearIcon, null);
        } else {
            this.setCompoundDrawablesRelativeWithIntrinsicBounds(startIcon, null, null, null);
        }

        // Set after the drawables change, so the flag matches what was just drawn.
        clearVisible = visible;
    }

    public final void setStartIconDrawable(Drawable startIconDrawable) {
        Intrinsics.checkParameterIsNotNull(startIconDrawable, "startIconDrawable");
        startIcon = startIconDrawable;
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.initClearIcon(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        // Uses the platform editTextStyle as the default style attribute, so inflation without a
        // style gets the usual EditText defaults.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context) {
        this(context, null, android.R.attr.editTextStyle);
    }

    /**
     * Holds the parent view state plus one byte for the clear icon flag.
     */
    private static final class SavedState extends BaseSavedState {
        private final boolean clearVisible;
        public static final ClearableEditText.SavedState.SavedStateCompanion companion = new ClearableEditText.SavedState.SavedStateCompanion((DefaultConstructorMarker) null);
        /**
         * Lets the framework rebuild a SavedState from a parcel, which reads the fields in the
         * order writeToParcel wrote them.
         */
        public static final Creator<ClearableEditText.SavedState> CREATOR = (Creator) (new Creator() {
            @Override
            public ClearableEditText.SavedState createFromParcel(Parcel source) {
                Intrinsics.checkParameterIsNotNull(source, "source");
                return new ClearableEditText.SavedState(source);
            }

            @Override
            public ClearableEditText.SavedState[] newArray(int size) {
                return new ClearableEditText.SavedState[size];
            }
        });

        public final boolean isClearVisible() {
            return clearVisible;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            Intrinsics.checkParameterIsNotNull(out, "out");
            super.writeToParcel(out, flags);
            // Written after the parent fields as 1 or 0; the reader treats any non-zero byte as
            // true.
            out.writeByte((byte) (clearVisible ? 1 : 0));
        }

        private SavedState(Parcel parcel) {
            super(parcel);
            boolean readClearVisible;
            if (parcel.readByte() != 0) {
                readClearVisible = true;
            } else {
                readClearVisible = false;
            }

            clearVisible = readClearVisible;
        }

        public SavedState(Parcelable superState, boolean clearVisible) {
            super(superState);
            Intrinsics.checkParameterIsNotNull(superState, "superState");
            this.clearVisible = clearVisible;
        }

        public static final class SavedStateCompanion {
            private SavedStateCompanion() {
            }

            public SavedStateCompanion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }
}

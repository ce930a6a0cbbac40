// Stand-in for com.andrognito.flashbar.Flashbar of the Flashbar library (not served in a form
// that fits this support-library app). Only the members the app calls, under the library's names:
// the bar is a view added at the top or bottom edge of the activity's content frame.
package com.andrognito.flashbar;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the bar's views only when show() runs, from what the Builder collected: an optional info
 * icon, a title and message column that takes the free width, and an optional button whose tap
 * passes this bar to the listener. The bar stays until dismiss() removes it. In this stub it
 * appears and goes with no animation, unlike the library's bar, which slides in and out.
 */
public final class Flashbar {

    public enum Gravity {
        TOP, BOTTOM
    }

    public interface OnActionTapListener {
        void onActionTapped(Flashbar bar);
    }

    private final Builder builder;
    private View barView;

    private Flashbar(Builder builder) {
        this.builder = builder;
    }

    /**
     * Adds the bar to the activity's content frame at the builder's edge. Showing a bar that is
     * already shown does nothing.
     */
    public void show() {
        if (barView != null) {
            return;
        }
        Activity activity = builder.activity;
        int padding = dp(activity, 16);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(android.view.Gravity.CENTER_VERTICAL);
        bar.setPadding(padding, padding, padding, padding);
        bar.setBackgroundColor(builder.backgroundColor);
        bar.setClickable(true);
        bar.setElevation(dp(activity, 8));

        if (builder.showIcon) {
            ImageView icon = new ImageView(activity);
            icon.setImageResource(android.R.drawable.ic_dialog_info);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(activity, 24), dp(activity, 24));
            iconParams.rightMargin = padding;
            bar.addView(icon, iconParams);
        }

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        if (builder.title != null) {
            TextView title = new TextView(activity);
            title.setText(builder.title);
            title.setTextColor(0xFFFFFFFF);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            texts.addView(title);
        }
        if (builder.message != null) {
            TextView message = new TextView(activity);
            message.setText(builder.message);
            message.setTextColor(0xFFFFFFFF);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            texts.addView(message);
        }
        bar.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        if (builder.primaryActionText != null) {
            Button action = new Button(activity);
            action.setText(builder.primaryActionText);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.primaryActionTapListener != null) {
                        builder.primaryActionTapListener.onActionTapped(Flashbar.this);
                    }
                }
            });
            bar.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        int edge = builder.gravity == Gravity.TOP ? android.view.Gravity.TOP : android.view.Gravity.BOTTOM;
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, edge));
        barView = bar;
    }

    /**
     * Removes the bar from the activity. Dismissing a bar that is not shown does nothing.
     */
    public void dismiss() {
        if (barView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) barView.getParent();
        if (parent != null) {
            parent.removeView(barView);
        }
        barView = null;
    }

    private static int dp(Activity activity, int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    public static final class Builder {
        private final Activity activity;
        private Gravity gravity = Gravity.BOTTOM;
        private int backgroundColor = 0xFF323232;
        private CharSequence title;
        private CharSequence message;
        private CharSequence primaryActionText;
        private OnActionTapListener primaryActionTapListener;
        private boolean showIcon;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder gravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder backgroundColorRes(int colorId) {
            this.backgroundColor = ContextCompat.getColor(activity, colorId);
            return this;
        }

        public Builder title(int titleId) {
            this.title = activity.getString(titleId);
            return this;
        }

        public Builder message(int messageId) {
            this.message = activity.getString(messageId);
            return this;
        }

        public Builder primaryActionText(int actionTextId) {
            this.primaryActionText = activity.getString(actionTextId);
            return this;
        }

        public Builder primaryActionTapListener(OnActionTapListener listener) {
            this.primaryActionTapListener = listener;
            return this;
        }

        /**
         * Shows the default icon at the start of the bar.
         */
        public Builder showIcon() {
            this.showIcon = true;
            return this;
        }

        public Flashbar build() {
            return new Flashbar(this);
        }
    }
}

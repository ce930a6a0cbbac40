package com.norvezo.common.base.animation;

import android.animation.Animator;
import android.view.View;

/**
 * Shows the view when an animation starts, or hides it (GONE) when the animation ends.
 */
public final class VisibilityAnimatorListener extends NoOpAnimatorListener {
    private final View view;
    private final boolean visible;

    @Override
    public void onAnimationStart(Animator animator) {
        if(this.visible) {
            // Set at the start so the fade-in can be seen.
            this.view.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if(!this.visible) {
            // Set only after a fade-out ends, so the view stays visible while fading.
            this.view.setVisibility(View.GONE);
        }

    }

    public VisibilityAnimatorListener(View view, boolean visible) {
        this.view = view;
        this.visible = visible;
    }
}

/*
 * Animator listener whose callbacks do nothing, so subclasses override only the events they need.
 */
package com.norvezo.common.base.animation;

import android.animation.Animator;

public class NoOpAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}

/*
 * Finishes the old holder's side of a change animation. When the animation ends, it detaches
 * itself and restores alpha 1 and zero translation. It then reports the old holder finished, drops
 * it from changingHolders and lets the animator signal completion if nothing else is running.
 */
package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

final class ChangeListener extends ListenerAdapter {

    final AnimationItemAnimator animator;
    final ChangeInfo changeInfo;
    final ViewPropertyAnimatorCompat animation;

    ChangeListener(AnimationItemAnimator itemAnimator, ChangeInfo changeInfo, ViewPropertyAnimatorCompat animation) {
        this.animator = itemAnimator;
        this.changeInfo = changeInfo;
        this.animation = animation;
    }

    @Override
    public final void onAnimationStart(View view) {

    }

    @Override
    public final void onAnimationEnd(View view) {
        animation.setListener(null);
        ViewCompat.setAlpha(view, 1f);
        ViewCompat.setTranslationX(view, 0f);
        ViewCompat.setTranslationY(view, 0f);
        animator.dispatchAnimationFinished(changeInfo.oldHolder);
        // The holder is removed before dispatchFinishedIfIdle, so isRunning() no longer counts it.
        animator.changingHolders.remove(changeInfo.oldHolder);
        animator.dispatchFinishedIfIdle();
    }
}

/*
 * Stores the change record, the animation it listens to and the new holder's view, all fixed at
 * construction. On end it resets that view and reports the new holder to AnimationItemAnimator,
 * whose idle check can then report that every animation has finished.
 */
package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

/**
 * Follows the new holder's animation for one change started by ChangeRunnable.
 */
final class ChangeNewHolderListener extends ListenerAdapter {

    final AnimationItemAnimator animator;
    final ChangeInfo changeInfo;
    /**
     * The listener is cleared on this stored animation. The view passed to onAnimationEnd is not
     * used; newView is changed instead.
     */
    final ViewPropertyAnimatorCompat animation;
    final View newView;

    ChangeNewHolderListener(AnimationItemAnimator itemAnimator, ChangeInfo changeInfo, ViewPropertyAnimatorCompat animation,
                            View newView) {
        this.animator = itemAnimator;
        this.changeInfo = changeInfo;
        this.animation = animation;
        this.newView = newView;
    }

    /**
     * Detaches this listener and gives the view the same 1, 0, 0 values as ChangeListener. The new
     * holder leaves changingHolders before the idle check.
     */
    @Override
    public final void onAnimationEnd(View view) {
        animation.setListener(null);
        ViewCompat.setAlpha(newView, 1f);
        ViewCompat.setTranslationX(newView, 0f);
        ViewCompat.setTranslationY(newView, 0f);
        animator.dispatchAnimationFinished(changeInfo.newHolder);
        animator.changingHolders.remove(changeInfo.newHolder);
        animator.dispatchFinishedIfIdle();
    }
}

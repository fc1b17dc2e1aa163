/*
 * Created by CardItemAnimator.animateRemoveImpl, which fades the card to alpha 0. Without the
 * reset to alpha 1, a holder view shown again later would stay invisible.
 */
package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;

/**
 * Follows one remove animation. At its end the view's alpha is restored, the holder is reported
 * finished and leaves removingHolders.
 */
final class RemoveListener extends ListenerAdapter {

    final AnimationItemAnimator animator;
    final ViewHolder holder;

    RemoveListener(AnimationItemAnimator itemAnimator, ViewHolder holder) {
        this.animator = itemAnimator;
        this.holder = holder;
    }

    @Override
    public final void onAnimationEnd(View view) {
        // Detaching first keeps this listener from firing for later animations on the same view.
        ViewCompat.animate(view).setListener(null);
        ViewCompat.setAlpha(view, 1f);
        animator.dispatchAnimationFinished(holder);
        // Leaves removingHolders before the idle check, so the check no longer counts this holder.
        animator.removingHolders.remove(holder);
        animator.dispatchFinishedIfIdle();
    }
}

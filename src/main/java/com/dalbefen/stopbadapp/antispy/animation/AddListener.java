/*
 * Created by CardItemAnimator.animateAddImpl for each added card. On end, the holder leaves
 * addedHolders before dispatchFinishedIfIdle runs, so the idle check no longer counts it.
 */
package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;

/**
 * Follows one add animation. At its end the holder is reported finished and leaves addedHolders.
 */
final class AddListener extends ListenerAdapter {

    final AnimationItemAnimator animator;
    final ViewHolder holder;

    AddListener(AnimationItemAnimator itemAnimator, ViewHolder holder) {
        this.animator = itemAnimator;
        this.holder = holder;
    }

    @Override
    public final void onAnimationEnd(View view) {
        // Clears the listener on the view's shared animator first, so later animations started on
        // the same view do not report this holder again.
        ViewCompat.animate(view).setListener(null);
        animator.dispatchAnimationFinished(holder);
        animator.addedHolders.remove(holder);
        animator.dispatchFinishedIfIdle();
    }

    @Override
    public final void onAnimationCancel(View view) {
        // Cancel only puts the card back at full alpha; reporting and removal from addedHolders
        // happen only in onAnimationEnd.
        ViewCompat.setAlpha(view, 1f);
    }
}

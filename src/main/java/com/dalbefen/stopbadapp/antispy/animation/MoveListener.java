/*
 * Attached by MoveRunnable to one holder's move animation. It carries the holder and the distance
 * moved on each axis, so an end or a cancel is handled for that holder alone.
 */
package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;

final class MoveListener extends ListenerAdapter {

    final AnimationItemAnimator animator;
    final ViewHolder holder;
    /**
     * The deltas are only tested against zero, to choose which axes a cancel resets.
     */
    final int deltaX, deltaY;
    final ViewPropertyAnimatorCompat animation;

    MoveListener(AnimationItemAnimator itemAnimator, ViewHolder holder, int deltaX, int deltaY, ViewPropertyAnimatorCompat animation) {
        this.animator = itemAnimator;
        this.holder = holder;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.animation = animation;
    }

    @Override
    public final void onAnimationStart(View view) {

    }

    /**
     * Detaches this listener and calls dispatchAnimationFinished(). The holder leaves movingHolders
     * before the idle check, so isRunning() no longer counts it.
     */
    @Override
    public final void onAnimationEnd(View view) {
        animation.setListener(null);
        animator.dispatchAnimationFinished(holder);
        animator.movingHolders.remove(holder);
        animator.dispatchFinishedIfIdle();
    }

    @Override
    public final void onAnimationCancel(View view) {
        // A cancelled move snaps each axis that moved back to translation 0, its layout position,
        // and leaves an axis with no distance untouched. For example, deltas 0 and 40 reset only
        // translationY.
        if (deltaX != 0) {
            ViewCompat.setTranslationX(view, 0f);
        }

        if (deltaY != 0) {
            ViewCompat.setTranslationY(view, 0f);
        }
    }
}

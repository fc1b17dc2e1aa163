/*
 * The batch list is shared with the animator's removalLists. Each run drains that one list and
 * then drops it.
 */
package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v7.widget.RecyclerView.ViewHolder;

import java.util.ArrayList;

/**
 * Runs the removal batch scheduled from the hasRemovals branch of
 * runPendingAnimations(). Each holder joins
 * removingHolders after its remove animation starts, and the emptied batch then leaves
 * removalLists.
 */
final class RemoveRunnable implements Runnable {

    final AnimationItemAnimator animator;
    final ArrayList removals;

    RemoveRunnable(AnimationItemAnimator itemAnimator, ArrayList removals) {
        animator = itemAnimator;
        this.removals = removals;
    }

    @Override
    public final void run() {
        // The unchecked cast means every element must be a ViewHolder. AnimationViewHolder
        // instances animate themselves, and any other holder gets animateRemoveImpl, which in
        // CardItemAnimator is the fade to alpha 0.
        for (ViewHolder holder : (ArrayList<ViewHolder>)removals) {
            if (holder instanceof AnimationViewHolder) {
                AnimationViewHolder animHolder = (AnimationViewHolder)holder;
                animHolder.animateRemove();
            } else {
                animator.animateRemoveImpl(holder);
            }

            animator.removingHolders.add(holder);
        }

        // The list is emptied in place before it leaves removalLists, so a second run would find
        // nothing to animate.
        removals.clear();
        animator.removalLists.remove(removals);
    }
}

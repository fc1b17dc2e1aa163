package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v7.widget.RecyclerView.ViewHolder;

import java.util.ArrayList;

/**
 * Runs the removal batch scheduled from the hasRemovals branch of
 * runPendingAnimations(). Each holder joins
 * removingHolders after its remove animation starts, and the emptied batch then leaves
 * additionLists.
 */
final class AddRunnable implements Runnable {

    final AnimationItemAnimator animator;
    final ArrayList additions;

    AddRunnable(AnimationItemAnimator itemAnimator, ArrayList additions) {
        animator = itemAnimator;
        this.additions = additions;
    }

    @Override
    public final void run() {
        for (ViewHolder holder : (ArrayList<ViewHolder>)additions) {
            if (holder instanceof AnimationViewHolder) {
                AnimationViewHolder animHolder = (AnimationViewHolder)holder;
                new RemoveListener(animator, holder);
                animHolder.animateRemove();
            } else {
                animator.animateRemoveImpl(holder);
            }

            animator.removingHolders.add(holder);
        }

        additions.clear();
        animator.additionLists.remove(additions);
    }
}

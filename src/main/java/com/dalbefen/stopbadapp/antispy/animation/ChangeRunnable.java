/*
 * Starts one batch of change animations queued by AnimationItemAnimator. For each change, the old
 * view slides by the change distance while fading to 0, under a ChangeListener. The new view,
 * which animateChange left offset and transparent, returns to zero translation and full alpha
 * under a ChangeNewHolderListener. Both holders join changingHolders, so isRunning() stays true
 * until their listeners remove them.
 */
package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;

import java.util.ArrayList;

final class ChangeRunnable implements Runnable {

    final AnimationItemAnimator animator;
    final ArrayList changeInfos;

    ChangeRunnable(AnimationItemAnimator itemAnimator, ArrayList changeInfos) {
        animator = itemAnimator;
        this.changeInfos = changeInfos;
    }

    @Override
    public final void run() {
        for (ChangeInfo changeInfo : (ArrayList<ChangeInfo>) changeInfos) {
            AnimationItemAnimator anim = animator;
            ViewHolder oldHolder = changeInfo.oldHolder;
            View oldView;

            // Either holder may be null, for example after clearChangeHolder has cleared one slot,
            // so each view is animated only when present.
            if (oldHolder == null) {
                oldView = null;
            } else {
                oldView = oldHolder.itemView;
            }

            ViewHolder newHolder = changeInfo.newHolder;
            View newView;

            if (newHolder != null) {
                newView = newHolder.itemView;
            } else {
                newView = null;
            }

            if (oldView != null) {
                anim.changingHolders.add(changeInfo.oldHolder);
                ViewPropertyAnimatorCompat oldAnimation = ViewCompat.animate(oldView).setDuration(anim.getChangeDuration());
                // The old view ends with a translation of to minus from on each axis; for example,
                // fromX 40 and toX 100 give 60.
                oldAnimation.translationX((float) (changeInfo.toX - changeInfo.fromX));
                oldAnimation.translationY((float) (changeInfo.toY - changeInfo.fromY));
                oldAnimation.alpha(0f).setListener(new ChangeListener(anim, changeInfo, oldAnimation)).start();
            }

            if (newView != null) {
                anim.changingHolders.add(changeInfo.newHolder);
                ViewPropertyAnimatorCompat newAnimation = ViewCompat.animate(newView);
                newAnimation.translationX(0f).translationY(0f).setDuration(anim.getChangeDuration()).alpha(1f).setListener(new ChangeNewHolderListener(anim, changeInfo, newAnimation, newView)).start();
            }
        }

        // Clearing and removing the batch lets isRunning() report idle once the listeners finish.
        changeInfos.clear();
        animator.changeLists.remove(changeInfos);
    }
}

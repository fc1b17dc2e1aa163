package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v4.view.bj;
import android.support.v4.view.cv;
import android.support.v4.view.dl;
import android.view.View;

/**
 * Follows the new holder's animation for one change started by ChangeRunnable.
 */
final class ChangeNewHolderListener extends ListenerAdapter {

    final AnimationItemAnimator animator;
    final ChangeInfo changeInfo;
    final cv animation;
    final View newView;

    ChangeNewHolderListener(AnimationItemAnimator itemAnimator, ChangeInfo changeInfo, cv animation,
                            View newView) {
        super((byte) 0);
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
    public final void b(View view) {
        animation.a((dl) null);
        bj.c(newView, 1f);
        bj.a(newView, 0f);
        bj.b(newView, 0f);
        animator.e(changeInfo.newHolder);
        animator.changingHolders.remove(changeInfo.newHolder);
        animator.dispatchFinishedIfIdle();
    }
}

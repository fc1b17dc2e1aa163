package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v4.view.bj;
import android.support.v4.view.cv;
import android.support.v4.view.dl;
import android.view.View;

/**
 * Follows the old holder's animation for one change started by ChangeRunnable.
 */
final class ChangeListener extends ListenerAdapter {

    final AnimationItemAnimator animator;
    final ChangeInfo changeInfo;
    final cv animation;

    ChangeListener(AnimationItemAnimator itemAnimator, ChangeInfo changeInfo, cv animation) {
        super((byte) 0);
        this.animator = itemAnimator;
        this.changeInfo = changeInfo;
        this.animation = animation;
    }

    @Override
    public final void a(View view) {

    }

    /**
     * Detaches this listener and gives the view the same 1, 0, 0 values as clearChangeHolder. The
     * old holder leaves changingHolders before the idle check.
     */
    @Override
    public final void b(View view) {
        animation.a((dl) null);
        bj.c(view, 1f);
        bj.a(view, 0f);
        bj.b(view, 0f);
        animator.e(changeInfo.oldHolder);
        animator.changingHolders.remove(changeInfo.oldHolder);
        animator.dispatchFinishedIfIdle();
    }
}

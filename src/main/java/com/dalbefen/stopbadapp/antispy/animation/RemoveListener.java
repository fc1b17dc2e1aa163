package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v4.view.bj;
import android.support.v4.view.dl;
import android.support.v7.widget.fd;
import android.view.View;

/**
 * Follows one remove animation. At its end the view's alpha is restored, the holder is reported
 * finished and leaves removingHolders.
 */
final class RemoveListener extends ListenerAdapter {

    final AnimationItemAnimator animator;
    final fd holder;

    RemoveListener(AnimationItemAnimator itemAnimator, fd holder) {
        super((byte) 0);
        this.animator = itemAnimator;
        this.holder = holder;
    }

    @Override
    public final void b(View view) {
        bj.s(view).a((dl) null);
        bj.c(view, 1f);
        animator.e(holder);
        animator.removingHolders.remove(holder);
        animator.dispatchFinishedIfIdle();
    }
}

package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v4.view.bj;
import android.support.v4.view.dl;
import android.support.v7.widget.fd;
import android.view.View;

/**
 * Follows one add animation. At its end the holder is reported finished and leaves addedHolders.
 */
final class AddListener extends ListenerAdapter {

    final AnimationItemAnimator animator;
    final fd holder;

    AddListener(AnimationItemAnimator itemAnimator, fd holder) {
        super((byte) 0);
        this.animator = itemAnimator;
        this.holder = holder;
    }

    @Override
    public final void b(View view) {
        bj.s(view).a((dl) null);
        animator.e(holder);
        animator.addedHolders.remove(holder);
        animator.dispatchFinishedIfIdle();
    }

    @Override
    public final void c(View view) {
        bj.c(view, 1f);
    }
}

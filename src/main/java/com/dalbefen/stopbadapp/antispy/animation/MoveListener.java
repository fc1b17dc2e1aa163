package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v4.view.bj;
import android.support.v4.view.cv;
import android.support.v4.view.dl;
import android.support.v7.widget.fd;
import android.view.View;

/**
 * Follows one move started by MoveRunnable and records its deltas, so only the axes that moved are
 * reset.
 */
final class MoveListener extends ListenerAdapter {

    final AnimationItemAnimator animator;
    final fd holder;
    final int deltaX, deltaY;
    final cv animation;

    MoveListener(AnimationItemAnimator itemAnimator, fd holder, int deltaX, int deltaY, cv animation) {
        super((byte) 0);
        this.animator = itemAnimator;
        this.holder = holder;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.animation = animation;
    }

    @Override
    public final void a(View view) {

    }

    /**
     * Detaches this listener and calls e(). The holder leaves addingHolders before the idle check,
     * so b() no longer counts it.
     */
    @Override
    public final void b(View view) {
        animation.a((dl) null);
        animator.e(holder);
        animator.addingHolders.remove(holder);
        animator.dispatchFinishedIfIdle();
    }

    /**
     * Only axes with a non-zero delta are reset to 0. An unmoved axis keeps its value.
     */
    @Override
    public final void c(View view) {
        if (deltaX != 0) {
            bj.a(view, 0f);
        }

        if (deltaY != 0) {
            bj.b(view, 0f);
        }
    }
}

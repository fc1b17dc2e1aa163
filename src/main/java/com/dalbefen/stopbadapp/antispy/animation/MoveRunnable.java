package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v4.view.bj;
import android.support.v4.view.cv;
import android.support.v7.widget.fd;
import android.view.View;

import java.util.ArrayList;

/**
 * Runs one move batch. Every holder joins addingHolders and gets an animation ending at 0 on each
 * axis that moved, with k passed in and a MoveListener attached.
 */
final class MoveRunnable implements Runnable {

    final AnimationItemAnimator animator;
    final ArrayList moveInfos;

    MoveRunnable(AnimationItemAnimator itemAnimator, ArrayList moveInfos) {
        animator = itemAnimator;
        this.moveInfos = moveInfos;
    }

    @Override
    public final void run() {
        for (MoveInfo moveInfo : (ArrayList<MoveInfo>) moveInfos) {
            AnimationItemAnimator itemAnimator = animator;
            fd holder = moveInfo.holder;
            int fromX = moveInfo.fromX;
            int fromY = moveInfo.fromY;
            int toX = moveInfo.toX;
            int toY = moveInfo.toY;
            View view = holder.a;
            int deltaX = toX - fromX;
            int deltaY = toY - fromY;

            if (deltaX != 0) {
                bj.s(view).b(0f);
            }

            if (deltaY != 0) {
                bj.s(view).c(0f);
            }

            itemAnimator.addingHolders.add(holder);
            cv animation = bj.s(view);
            animation.a(itemAnimator.k).a(new MoveListener(itemAnimator, holder, deltaX, deltaY, animation)).b();
        }

        // The batch is emptied and dropped from moveLists, so b() stops counting it.
        moveInfos.clear();
        animator.moveLists.remove(moveInfos);
    }
}

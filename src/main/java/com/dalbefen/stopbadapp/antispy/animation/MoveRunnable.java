package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;

import java.util.ArrayList;

/**
 * Runs one move batch. Every holder joins movingHolders and gets an animation ending at 0 on each
 * axis that moved, with the move duration and a MoveListener attached.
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
            ViewHolder holder = moveInfo.holder;
            int fromX = moveInfo.fromX;
            int fromY = moveInfo.fromY;
            int toX = moveInfo.toX;
            int toY = moveInfo.toY;
            View view = holder.itemView;
            int deltaX = toX - fromX;
            int deltaY = toY - fromY;

            if (deltaX != 0) {
                ViewCompat.animate(view).translationX(0f);
            }

            if (deltaY != 0) {
                ViewCompat.animate(view).translationY(0f);
            }

            itemAnimator.movingHolders.add(holder);
            ViewPropertyAnimatorCompat animation = ViewCompat.animate(view);
            animation.setDuration(itemAnimator.getMoveDuration()).setListener(new MoveListener(itemAnimator, holder, deltaX, deltaY, animation)).start();
        }

        // The batch is emptied and dropped from moveLists, so isRunning() stops counting it.
        moveInfos.clear();
        animator.moveLists.remove(moveInfos);
    }
}

package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v4.view.bj;
import android.support.v4.view.cv;
import android.support.v7.widget.fd;
import android.view.View;

import java.util.ArrayList;

/**
 * Runs one change batch. Either holder may be null, and only holders with a view are animated and
 * added to changingHolders.
 */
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
            fd oldHolder = changeInfo.oldHolder;
            View oldView;

            if (oldHolder == null) {
                oldView = null;
            } else {
                oldView = oldHolder.a;
            }

            fd newHolder = changeInfo.newHolder;
            View newView;

            if (newHolder != null) {
                newView = newHolder.a;
            } else {
                newView = null;
            }

            if (oldView != null) {
                anim.changingHolders.add(changeInfo.oldHolder);
                cv oldAnimation = bj.s(oldView).a(anim.l);
                // The old view moves by the full distance, for example fromX 100 to toX 300 gives
                // 200. The new view goes back to zero offset from where the change request placed
                // it.
                oldAnimation.b((float) (changeInfo.toX - changeInfo.fromX));
                oldAnimation.c((float) (changeInfo.toY - changeInfo.fromY));
                oldAnimation.a(0f).a(new ChangeListener(anim, changeInfo, oldAnimation)).b();
            }

            if (newView != null) {
                anim.changingHolders.add(changeInfo.newHolder);
                cv newAnimation = bj.s(newView);
                newAnimation.b(0f).c(0f).a(anim.l).a(1f).a(new ChangeNewHolderListener(anim, changeInfo, newAnimation, newView)).b();
            }
        }

        // Clearing and removing the batch lets b() report idle once the listeners finish.
        changeInfos.clear();
        animator.changeLists.remove(changeInfos);
    }
}

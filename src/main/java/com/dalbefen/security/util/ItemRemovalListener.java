/*
 * Animator listener that acts only when the animation ends for position 0 with action 2. After 500
 * ms it removes the BoostCard from the adapter, refreshes position 0, deletes the type-1005
 * database records and shows the rating dialog. The same object serves as the listener and as the
 * delayed Runnable.
 */
package com.dalbefen.security.util;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;

import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.stopbadapp.antispy.ScanCardAdapter;
import com.dalbefen.stopbadapp.antispy.BoostCard;

final class ItemRemovalListener implements Animator.AnimatorListener, Runnable {
    final int position;
    final int action;
    final ScanCardAdapter adapter;
    final BoostCard card;
    final Context context;

    ItemRemovalListener(int position, int action, ScanCardAdapter scanCardAdapter, BoostCard boostCard, Context context) {
        this.position = position;
        this.action = action;
        this.adapter = scanCardAdapter;
        this.card = boostCard;
        this.context = context;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // new Handler() binds to the Looper of the calling thread, so the animation must end on a
        // looper thread such as the UI thread.
        if (this.position == 0 && this.action == 2) {
            // The card is removed 500 ms later, posted so that the UI thread is not held meanwhile.
            new Handler().postDelayed(this, 500);
        }
    }

    @Override
    public final void run() {
        // Runs on the Handler's thread. Once the card is removed, whatever now sits at position 0
        // is refreshed.
        this.adapter.removeItem(this.card);
        this.adapter.notifyItemChanged(0);
        ScanDatabase.getInstance(this.context).deleteByType(1005);
        ScanUtils.showRatingDialog(this.context);
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}

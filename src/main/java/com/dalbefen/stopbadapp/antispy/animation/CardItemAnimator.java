/*
 * Supplies the fade animations used by AnimationItemAnimator, handing each one to AddListener or
 * RemoveListener to report completion.
 */
package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView.ViewHolder;

/**
 * The dashboard's card animator: an added card fades in, a removed card fades out.
 */
public class CardItemAnimator extends AnimationItemAnimator {

    @Override
    protected void animateRemoveImpl(ViewHolder holder) {
        // The fade ends at alpha 0; RemoveListener sets alpha back to 1 when it finishes.
        ViewCompat.animate(holder.itemView).setDuration(getRemoveDuration()).alpha(0f).setListener(new RemoveListener(this, holder)).start();
    }

    @Override
    protected void animateAddImpl(ViewHolder holder) {
        // Alpha is forced to 0 first so the card starts invisible and rises to 1 over
        // getAddDuration.
        ViewCompat.setAlpha(holder.itemView, 0f);
        ViewCompat.animate(holder.itemView).setDuration(getAddDuration()).alpha(1f).setListener(new AddListener(this, holder)).start();
    }
}

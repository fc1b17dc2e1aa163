/*
 * Base holder for items that animate themselves: AnimationItemAnimator calls their animateAdd()
 * instead of animateAddImpl().
 */
package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v7.widget.RecyclerView.ViewHolder;

public abstract class AnimationViewHolder extends ViewHolder {

    protected AnimationViewHolder() {
        super(null);
    }

    public abstract void animateAdd();

    public abstract void animateRemove();

    public static void prepareRemoval() {

    }
}

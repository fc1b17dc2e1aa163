package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v4.view.bj;
import android.support.v7.widget.fd;

/**
 * The dashboard's card animator: an added card fades in, a removed card fades out.
 */
public class CardItemAnimator extends AnimationItemAnimator {

    @Override
    protected void animateRemoveImpl(fd holder) {
        bj.s(holder.a).a(j).a(0f).a(new RemoveListener(this, holder)).b();
    }

    @Override
    protected void animateAddImpl(fd holder) {
        bj.c(holder.a, 0f);
        bj.s(holder.a).a(j).a(1f).a(new AddListener(this, holder)).b();
    }
}

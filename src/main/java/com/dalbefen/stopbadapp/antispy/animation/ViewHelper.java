/*
 * Restores a view's default look with static calls, for use after property animations may have
 * changed it.
 */
package com.dalbefen.stopbadapp.antispy.animation;

import android.view.View;

final class ViewHelper {

    /**
     * Puts the view back to full alpha and scale, no translation or rotation, the pivot at its
     * centre and the default interpolator.
     */
    static void clear(View view) {
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setRotation(0f);
        // Integer division halves the measured size, so a width of 101 gives a pivot of 50. Before
        // a measure pass both sizes are 0, which puts the pivot at the top-left corner.
        view.setPivotX(view.getMeasuredWidth() / 2);
        view.setPivotY(view.getMeasuredHeight() / 2);
        view.animate().setInterpolator(null);
    }
}

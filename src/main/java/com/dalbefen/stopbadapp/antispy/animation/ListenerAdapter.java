/*
 * Base class for AddListener, RemoveListener and ChangeNewHolderListener, each of which overrides
 * only the callbacks it needs while the rest stay empty.
 */
package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

/**
 * Animation listener whose start, end and cancel callbacks do nothing until overridden.
 */
class ListenerAdapter implements ViewPropertyAnimatorListener {

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
    }

    @Override
    public void onAnimationCancel(View view) {
    }
}

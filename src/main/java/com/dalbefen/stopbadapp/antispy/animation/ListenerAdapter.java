package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v4.view.dl;
import android.view.View;

/**
 * Animation listener whose start, end and cancel callbacks do nothing until overridden.
 */
class ListenerAdapter implements dl {

    ListenerAdapter(byte unused) {
    }

    @Override
    public void a(View view) {
    }

    @Override
    public void b(View view) {
    }

    @Override
    public void c(View view) {
    }
}

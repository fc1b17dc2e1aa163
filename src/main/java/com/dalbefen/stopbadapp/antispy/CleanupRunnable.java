/*
 * Holds the main activity and, when run, calls ScanUtils.notifyScanStatus with that activity as
 * context and a null listener.
 */
package com.dalbefen.stopbadapp.antispy;

import android.content.Context;

import com.dalbefen.security.d.ScanListener;
import com.dalbefen.security.util.ScanUtils;

final class CleanupRunnable implements Runnable {

    final MainActivity activity;

    CleanupRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void run() {
        ScanUtils.notifyScanStatus((Context) activity, (ScanListener) null);
    }
}

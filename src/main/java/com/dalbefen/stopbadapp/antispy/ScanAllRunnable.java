/*
 * Starts ScanAllService with action ACTION_SCAN_ALL from the main activity, but only when the
 * activity's database reports a scan count above zero; otherwise run does nothing.
 */
package com.dalbefen.stopbadapp.antispy;

import android.content.Intent;

import com.dalbefen.security.service.ScanAllService;

final class ScanAllRunnable implements Runnable {

    final MainActivity activity;

    ScanAllRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void run() {
        if (activity.database.getScanCount() > 0) {
            Intent intent = new Intent(activity, ScanAllService.class);
            intent.setAction("ACTION_SCAN_ALL");
            activity.startService(intent);
        }
    }
}

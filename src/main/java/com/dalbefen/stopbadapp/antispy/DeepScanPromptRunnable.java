/*
 * When run, shows a dialog offering to keep the deep scan going in the background, but only if the
 * scan service's running flag is set and the main activity is visible. Its yes button is handled
 * by OpenHomeClickListener, which reaches the context through this runnable's owner.
 */
package com.dalbefen.stopbadapp.antispy;

import android.support.v7.app.AlertDialog;

import com.dalbefen.security.service.ScanAllService;
import com.stopbadapp.antispy.R;

final class DeepScanPromptRunnable implements Runnable {
    final ScanCardAdapter owner;

    DeepScanPromptRunnable(ScanCardAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (ScanAllService.running && MainActivity.isVisible) {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.context)
                    .setTitle(R.string.deep_scan)
                    .setMessage(R.string.perform_scan_in_the_background)
                    .setPositiveButton(R.string.yes, new OpenHomeClickListener(this))
                    .setNegativeButton(android.R.string.cancel, null);
            // Back presses and outside touches do not close the dialog, so only the yes or cancel
            // button dismisses it.
            builder.setCancelable(false);
            builder.create().show();
        }
    }
}

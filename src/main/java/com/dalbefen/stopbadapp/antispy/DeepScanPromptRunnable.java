package com.dalbefen.stopbadapp.antispy;

import com.dalbefen.security.service.ScanAllService;
import com.stopbadapp.antispy.R;

/**
 * Asks whether to send a running deep scan to the background.
 */
final class DeepScanPromptRunnable implements Runnable {
    final ScanCardAdapter owner;

    DeepScanPromptRunnable(ScanCardAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Does nothing once the scan has ended or MainActivity is hidden, so a late run shows no
        // dialog.
        if (ScanAllService.running && MainActivity.isVisible) {
            android.support.v7.a.r builder = new android.support.v7.a.r(owner.context)
                    .a(R.string.deep_scan)
                    .b(R.string.perform_scan_in_the_background)
                    .a(R.string.yes, new OpenHomeClickListener(this))
                    .a(null);
            builder.a.o = false;
            builder.a().show();
        }
    }
}

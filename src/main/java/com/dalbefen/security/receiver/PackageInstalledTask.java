/*
 * Runs on a worker thread for an added, replaced or installed package: when installation scanning
 * is enabled it starts ScanInstallService for that package and reschedules the scan alarm;
 * otherwise it does nothing.
 */
package com.dalbefen.security.receiver;

import android.content.Context;
import android.content.Intent;

import com.dalbefen.security.util.ScanUtils;
import com.dalbefen.security.service.ScanInstallService;

final class PackageInstalledTask implements Runnable {
    final PackageReceiver receiver;
    final Context context;
    final String packageName;

    PackageInstalledTask(PackageReceiver receiver, Context context, String packageName) {
        this.receiver = receiver;
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        final boolean installationScanEnabled = ScanUtils.isInstallationScanEnabled(context);
        if (installationScanEnabled) {
            final Intent service = new Intent(context, ScanInstallService.class);
            service.putExtra("EXTRA_PACKAGENAME", packageName);
            // startService is called from a plain worker thread, and the alarm is rescheduled only
            // when the scan was requested.
            context.startService(service);

            // Schedule scan
            ScanUtils.scheduleScanAlarm(context);
        }
    }
}

/*
 * Runs on a worker thread after a package is removed outright: it reschedules the scan alarm
 * first, then, for a non-blank name, looks up that package's stored scan result and, if it records
 * a threat level above zero, reports the removal and deletes the stored result.
 */
package com.dalbefen.security.receiver;

import android.content.Context;

import com.dalbefen.security.util.ScanUtils;
import com.dalbefen.security.util.ThreatReporter;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.security.db.ScanDatabase;

final class PackageRemovedTask implements Runnable {
    final PackageReceiver receiver;
    final Context context;
    final String packageName;

    PackageRemovedTask(PackageReceiver receiver, Context context, String packageName) {
        this.receiver = receiver;
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        // Schedule scan
        ScanUtils.scheduleScanAlarm(context);

        // Report and remove a stored threat result
        if (!ScanUtils.isBlank(packageName)) {
            ScanDatabase scanDatabase = ScanDatabase.getInstance(context);
            ScanResult result = scanDatabase.getResult(packageName);
            // Results with an empty packageName, or with level zero, are left untouched.
            if (!result.packageName.isEmpty()) {
                if (Integer.valueOf(result.level) > 0) {
                    ThreatReporter.reportRemoved(context, result);
                    scanDatabase.deleteResult(packageName);
                }
            }
        }
    }
}

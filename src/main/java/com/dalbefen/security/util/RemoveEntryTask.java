/*
 * Runnable that deletes the stored scan result for a package from ScanDatabase and skips blank
 * names. PackageChangeReceiver runs it on its own thread when a package is removed.
 */
package com.dalbefen.security.util;

import android.content.Context;

import com.dalbefen.security.db.ScanDatabase;

final class RemoveEntryTask implements Runnable {
    final String packageName;
    final Context context;
    final PackageChangeReceiver receiver;

    RemoveEntryTask(PackageChangeReceiver packageChangeReceiver, String packageName, Context context) {
        this.receiver = packageChangeReceiver;
        this.packageName = packageName;
        this.context = context;
    }

    @Override
    public final void run() {
        if (!ScanUtils.isBlank(this.packageName)) {
            ScanDatabase.getInstance(this.context).deleteResult(this.packageName);
        }
    }
}

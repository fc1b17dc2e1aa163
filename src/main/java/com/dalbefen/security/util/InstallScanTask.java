/*
 * Runnable that PackageChangeReceiver starts on a new thread. It asks ScanInstallService to scan
 * the package that was added or replaced, passing the name as EXTRA_PACKAGENAME.
 */
package com.dalbefen.security.util;

import android.content.Context;
import android.content.Intent;

import com.dalbefen.security.service.ScanInstallService;

final class InstallScanTask implements Runnable {
    final Context context;
    final String packageName;
    final PackageChangeReceiver receiver;

    InstallScanTask(PackageChangeReceiver packageChangeReceiver, Context context, String packageName) {
        this.receiver = packageChangeReceiver;
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(this.context, ScanInstallService.class);
        intent.putExtra("EXTRA_PACKAGENAME", this.packageName);
        // Only hands the package to the service. No scanning happens on this thread.
        this.context.startService(intent);
    }
}

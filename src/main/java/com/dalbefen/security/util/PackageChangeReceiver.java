/*
 * Broadcast receiver for package events about apps other than this one. A removal deletes the
 * stored scan result on a worker thread. An add, replace or install starts an install scan on
 * another thread, but only when that setting is enabled.
 */
package com.dalbefen.security.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PackageChangeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Every value is checked for null before the data string is read or cut.
        if (context != null && intent != null && intent.getDataString() != null && intent.getAction() != null && intent.getDataString().startsWith("package:")) {
            String action = intent.getAction();
            // strip the "package:" prefix
            String packageName = intent.getDataString().substring(8);
            // Events about this app's own package are ignored.
            if (!context.getPackageName().equals(packageName)) {
                if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
                    // The database deletion runs off the thread that delivered the broadcast.
                    new Thread(new RemoveEntryTask(this, packageName, context)).start();
                }
                if (action.equals("android.intent.action.PACKAGE_ADDED") || action.equals("android.intent.action.PACKAGE_REPLACED") || action.equals("android.intent.action.PACKAGE_INSTALL")) {
                    if (ScanUtils.isInstallationScanEnabled(context)) {
                        new Thread(new InstallScanTask(this, context, packageName)).start();
                    }
                }
            }
        }
    }
}

/*
 * Receives package broadcasts, drops any that lack a context, an action or a data string starting
 * with package:, and ignores events about this app itself. Removals that are not part of an update
 * start a PackageRemovedTask, and added, replaced or install actions start a PackageInstalledTask,
 * each on its own new thread so onReceive returns at once.
 */
package com.dalbefen.security.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class PackageReceiver extends BroadcastReceiver {

    Handler handler = new Handler();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (context == null || intent == null) return;
            if (intent.getDataString() == null || intent.getAction() == null) return;
            if (!intent.getDataString().startsWith("package:")) return;

            String action = intent.getAction();
            // Example: "package:org.sample.app" minus its eight-character prefix gives
            // "org.sample.app".
            String pkgName = intent.getDataString().substring(8);

            if (!context.getPackageName().equals(pkgName)) {

                // The removal half of an update (EXTRA_REPLACING) leaves the app installed.
                if (action.equals(Intent.ACTION_PACKAGE_REMOVED) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {

                    Thread t = new Thread(new PackageRemovedTask(this, context, pkgName));
                    t.start();
                }

                if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REPLACED) || action.equals(Intent.ACTION_PACKAGE_INSTALL)) {

                    Thread t = new Thread(new PackageInstalledTask(this, context, pkgName));
                    t.start();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

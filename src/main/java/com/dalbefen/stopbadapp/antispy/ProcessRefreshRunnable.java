/*
 * Refreshes the shared ScanUtils lists for a ScanCardAdapter. Each entry left in scanResults is
 * passed by name, with the ActivityManager, to killAppProcesses. The running apps are then
 * recorded by name in ignoredPackages, and scanResults is left empty.
 */
package com.dalbefen.stopbadapp.antispy;

import android.app.ActivityManager;
import android.content.Context;

import com.dalbefen.security.model.ScanOptions;
import com.dalbefen.security.util.ScanUtils;

import java.util.List;

final class ProcessRefreshRunnable implements Runnable {

    final ScanCardAdapter owner;

    ProcessRefreshRunnable(ScanCardAdapter adapter) {
        owner = adapter;
    }

    @Override
    public final void run() {
        for (ScanOptions runningProcess : (List<ScanOptions>) ScanUtils.scanResults) {
            ActivityManager am = (ActivityManager) owner.context.getSystemService(Context.ACTIVITY_SERVICE);

            ScanUtils.killAppProcesses(am, runningProcess.name);
        }

        ScanUtils.scanResults.clear();
        ScanUtils.ignoredPackages.clear();
        // Here scanResults only stages the output of getRunningApps, so ignoredPackages ends up
        // holding the names it returned.
        ScanUtils.scanResults.addAll(ScanUtils.getRunningApps(owner.context));

        for (ScanOptions runningProcess : (List<ScanOptions>) ScanUtils.scanResults) {
            ScanUtils.ignoredPackages.add(runningProcess.name);
        }

        ScanUtils.scanResults.clear();
    }
}

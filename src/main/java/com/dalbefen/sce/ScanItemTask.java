/*
 * Scans one app for a ThreatEvent on a worker thread. prepare announces the start to the listener.
 * execute returns a ScanResult from the shared engine or from the application's cache, and the
 * Callback given at construction receives it. When the engine is absent or its native init failed,
 * nothing is scanned and null is returned.
 */
package com.dalbefen.sce;

import android.text.format.DateFormat;

import com.dalbefen.security.WAApplication;
import com.dalbefen.security.model.AppInfo;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.security.d.ScanListener;
import com.dalbefen.security.d.ThreatEvent;

public final class ScanItemTask extends Task {

    ThreatEvent request;
    ScanListener callback;
    WAApplication app;

    public ScanItemTask(int priority, ThreatEvent request, ScanListener l, Callback cb) {
        super(priority, cb);
        this.request = request;
        this.callback = l;
        // Application singleton holding the per-package result cache that execute reads.
        app = WAApplication.getInstance();
    }

    /**
     * Notifies the listener before the scan. Flagged events go to onInstallScanStarting, all others
     * to onItemScanStarting.
     */
    @Override
    public final boolean prepare() {
        if (callback != null) {
            if (request.flagged) {
                callback.onInstallScanStarting(request);
            } else {
                callback.onItemScanStarting(request);
            }
        }
        return true;
    }

    @Override
    public final Object execute() {
        ScanResult rc = null;

        // If no InitTask has acquired the engine, initFailed is still false but the native handle
        // is null, so execScan returns an empty ScanResult rather than null.
        if (TaskExecutor.engine != null && !TaskExecutor.engine.initFailed) {
            // A flagged (install) event is always scanned; otherwise a cached entry for the
            // package is returned instead of scanning again.
            if (request.flagged || app.getEntry(request.threat.packageName) == null) {
                // The engine scans the app's source path; the lines after it copy the app's
                // identity fields onto the result.
                rc = TaskExecutor.engine.execScan(request.threat.sourcePath);
                AppInfo ai = request.threat;
                rc.installDate = request.threat.installDate;
                rc.packageName = ai.packageName;
                rc.label = ai.label;
                rc.version = ai.versionName;
                rc.path = ai.sourcePath;
                rc.installDate = ai.installDate;
                rc.mode = ai.installType;
                rc.lastUpdate = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
            } else {
                // The cached result is returned as stored, so its lastUpdate and other fields are
                // not refreshed.
                rc = app.getEntry(request.threat.packageName);
            }
        }

        return rc;
    }
}

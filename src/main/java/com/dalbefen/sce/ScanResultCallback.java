/*
 * Handles a ScanItemTask result for an install scan. It puts the result in the caller's one-slot
 * array and carries over the status of any earlier cached entry for the package. It then updates
 * the application cache and the database, and reports onInstallScanned to the listener.
 */
package com.dalbefen.sce;

import com.dalbefen.security.model.ScanResult;
import com.dalbefen.security.d.ScanListener;
import com.dalbefen.security.d.ThreatEvent;

public final class ScanResultCallback implements Callback {

    final ThreatScanner owner;
    final ScanResult[] results;
    final String packageName;
    final ScanListener listener;
    final ThreatEvent result;

    public ScanResultCallback(ThreatScanner owner, ScanResult[] results, String packageName,
                              ScanListener listener, ThreatEvent result) {
        this.owner = owner;
        this.results = results;
        this.packageName = packageName;
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void onResult(Object arg) {
        ScanResult rr = (ScanResult) arg;

        // Any exception from caching, storing or the listener is printed and swallowed, so it does
        // not escape into the worker thread's loop.
        try {
            results[0] = rr;
            if (rr != null && owner.app != null && owner.store != null) {
                ScanResult previewedApp = owner.app.getEntry(packageName);
                // Status is 0 when the package had no cached entry; otherwise the earlier status
                // survives the rescan.
                rr.status = previewedApp != null ? previewedApp.status : 0;
                owner.app.putEntry(rr);
                owner.store.saveScanResult(rr);
            }
            if (listener != null && rr != null) {
                listener.onInstallScanned(result, rr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Handles the result of the ScanItemTask that ThreatScanner.scanPackage queues. It caches a
 * non-null ScanResult in the application and then tells the listener the item was scanned.
 */
package com.dalbefen.sce;

import com.dalbefen.security.model.ScanResult;
import com.dalbefen.security.d.ScanListener;
import com.dalbefen.security.d.ThreatEvent;

final class NotifyCallback implements Callback {

    final ThreatScanner owner;
    final ScanListener listener;
    final ThreatEvent result;

    NotifyCallback(ThreatScanner owner, ScanListener listener, ThreatEvent result) {
        this.owner = owner;
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void onResult(Object arg) {
        ScanResult rr = (ScanResult) arg;
        // A null result comes when the engine is missing or its native init failed; such a result
        // is neither cached nor reported.
        if (rr != null && owner.app != null) {
            owner.app.putEntry(rr);
        }
        if (rr != null) {
            if (listener != null) {
                listener.onItemScanned(result, rr);
            }
        }
    }
}

/*
 * Stores an InitTask's status code in the caller's one-slot array, then reports the planned item
 * count to the listener as progress.
 */
package com.dalbefen.sce;

import com.dalbefen.security.d.ScanListener;

final class ResultCallback implements Callback {

    final ThreatScanner owner;
    final int[] results;
    final ScanListener listener;
    final int value;

    ResultCallback(ThreatScanner owner, int[] results, ScanListener listener, int value) {
        this.owner = owner;
        this.results = results;
        this.listener = listener;
        this.value = value;
    }

    @Override
    public final void onResult(Object arg) {
        Integer rr = (Integer) arg;
        // Unboxes the Integer into slot 0, the only slot, which ThreatScanner.initEngine shares.
        results[0] = rr;
        if (listener != null) {
            // value is the total item count passed to initEngine, not a running index.
            listener.onProgress(value);
        }
    }
}

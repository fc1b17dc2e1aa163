/*
 * Callback that ignores its result; releaseEngine uses it because nothing needs reporting.
 */
package com.dalbefen.sce;

final class NoopCallback implements Callback {

    final ThreatScanner owner;

    NoopCallback(ThreatScanner owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Object arg) {
    }
}

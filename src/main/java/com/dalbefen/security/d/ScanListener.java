/*
 * Declares callbacks only, with no state or default bodies. Start calls pass a ThreatEvent and the
 * matching finished calls pass the same kind of event together with its ScanResult. The boost,
 * scan and preparation phases each get argument-free calls, and progress arrives as a plain int.
 */
package com.dalbefen.security.d;

import com.dalbefen.security.model.ScanResult;

/**
 * Callbacks for the stages of a scan, covering both threats and scanned apps, each with and
 * without a detailed result.
 */
public interface ScanListener {

    void onBoostStarted();

    void onProgress(int progress);

    void onItemScanStarting(ThreatEvent threat);

    void onItemScanned(ThreatEvent threat, ScanResult result);

    void onBoostFinished();

    void onInstallScanStarting(ThreatEvent scannedApp);

    void onInstallScanned(ThreatEvent scannedApp, ScanResult result);

    void onScanStarting();

    void onUpdatingDefinitions();

    void onPreparingSystemFiles();

    void onPreparingApps();

    void onPreparingStorage();

    void onScanFinished();

}

package com.dalbefen.security.d;

import com.dalbefen.security.model.ScanResult;

/**
 * Callbacks for the stages of a scan, covering both threats and scanned apps, each with and
 * without a detailed result.
 */
public interface ShellListener {

    void onStart();

    void onProgress(int progress);

    void onThreatFound(ThreatEvent threat);

    void onThreatDetailed(ThreatEvent threat, ScanResult result);

    void onComplete();

    void onAppScanned(ThreatEvent scannedApp);

    void onAppScannedDetailed(ThreatEvent scannedApp, ScanResult result);

    void onCancel();

    void onPause();

    void onResume();

    void onError();

    void onReset();

    void onDestroy();

}

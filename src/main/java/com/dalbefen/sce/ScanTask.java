/*
 * Runs a full device scan as a Runnable. It first counts the work: installed apps, system binaries
 * when system scanning is on, and every file under the SD card roots when file scanning is on. It
 * then initializes the engine with that total and queues one scan task per item, system apps and
 * binaries before user apps and storage files, and finally queues the engine release. The file
 * lists live in ThreatScanner's shared collectedFiles and extraFiles. Scans and release are only
 * queued here, so results reach the listener later from worker threads.
 */
package com.dalbefen.sce;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.dalbefen.security.WAApplication;
import com.dalbefen.security.model.AppInfo;
import com.dalbefen.security.d.ScanListener;
import com.dalbefen.security.util.ScanUtils;

import java.io.File;
import java.util.List;

public final class ScanTask implements Runnable {

    final ThreatScanner owner;
    final ScanListener listener;

    final boolean scanUserApps;
    final boolean scanSystemApps;
    final boolean scanFiles;

    public ScanTask(ThreatScanner owner, ScanListener l, boolean showSysApps, boolean sysPathLookup) {
        this.owner = owner;
        listener = l;
        // User apps are always included; the constructor arguments switch only the system and file
        // parts.
        scanUserApps = true;
        scanSystemApps = showSysApps;
        scanFiles = sysPathLookup;
    }

    @Override
    public final void run() {
        // Total number of items to scan, handed to initEngine and reported back as progress by
        // ResultCallback.
        int progressValue = 0;

        if (listener != null) {
            listener.onScanStarting();
            try {
                // One-second pause after onScanStarting, taken only when a listener is present.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (listener != null) listener.onPreparingApps();

        List<PackageInfo> packageList = ScanUtils.getInstalledPackages(owner.context);
        // With no packages the scan ends at once and the engine is never touched.
        if (packageList == null || packageList.size() == 0) {
            if (listener != null) listener.onScanFinished();
            return;
        }

        // This first pass only counts. installType 1 counts when user apps are scanned, and type 2
        // counts when system apps are scanned and the package is not disabled. This app itself is
        // skipped.
        for (int i = 0; i < packageList.size(); ++i) {
            AppInfo info = new AppInfo(owner.context, packageList.get(i));
            if (info.packageName.equals(owner.context.getPackageName())) continue;
            switch (info.installType) {
                case 1:
                    if (scanUserApps) ++progressValue;
                    break;
                case 2:
                    if (scanSystemApps && !ScanUtils.isDisabledPackage(owner.context, info.packageName)) {
                        ++progressValue;
                    }
                    break;
            }
        }

        // Cleared on every run so binaries from an earlier scan are not counted or scanned again.
        owner.extraFiles.clear();
        if (scanSystemApps) {
            if (listener != null) listener.onPreparingSystemFiles();
            List<File> sysBinaries = ScanUtils.listSystemBinaries();
            owner.extraFiles.addAll(sysBinaries);
            progressValue += owner.extraFiles.size();

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Cleared for the same reason before the storage walk refills it.
        owner.collectedFiles.clear();
        if (scanFiles) {
            if (listener != null) listener.onPreparingStorage();
            List<String> sdRootPaths = java.util.Arrays.asList(ScanUtils.getSdCardPaths());
            for (String sdRootPath : sdRootPaths) {
                File file = new File(sdRootPath);
                // collectFiles walks each root recursively and appends every non-directory file to
                // owner.collectedFiles.
                owner.collectFiles(file);
            }
            progressValue += owner.collectedFiles.size();
        }

        int val = progressValue;
        // Example: 12 apps and 0 files give 12; a total of 0 skips the engine entirely and reports
        // progress 0 before finishing.
        if (val != 0) {
            // The status notification is skipped while WAApplication.debugEnabled is set.
            if (listener != null && !WAApplication.debugEnabled) {
                ScanUtils.notifyScanStatus(owner.context, listener);
            }
            if (ScanUtils.isSuperiorProtectionEnabled(owner.context) && listener != null) {
                listener.onUpdatingDefinitions();
            }

            // A non-zero return sets the scanner status to 1 and skips all scanning and the
            // release.
            if (owner.initEngine(listener, progressValue) != 0) {
                owner.status = 1;
            } else {
                // The second pass queues system apps only; the switch has no case 1, so user apps
                // wait for the third pass.
                for (int i = 0; i < packageList.size(); ++i) {
                    String pkgName = packageList.get(i).packageName;
                    if (pkgName.equals(owner.context.getPackageName())) continue;
                    // System apps get mode 2 and all others mode 1.
                    int appMode = ((packageList.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? 2 : 1;
                    switch (appMode) {
                        case 2:
                            if (scanSystemApps && !ScanUtils.isDisabledPackage(owner.context, pkgName)) {
                                owner.scanPackage(pkgName, appMode, listener);
                            }
                            break;
                    }
                }

                if (scanSystemApps) {
                    try {
                        for (File sysFile : owner.extraFiles) {
                            // Binaries are queued by absolute path with mode 2; an exception ends
                            // the rest of this loop, but the scan goes on.
                            owner.scanPackage(sysFile.getAbsolutePath(), 2, listener);
                            if (sysFile.getAbsoluteFile().toString().contains("virus")) {
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The third pass queues user apps with mode 1.
                for (int i = 0; i < packageList.size(); ++i) {
                    String pkgName = packageList.get(i).packageName;
                    if (pkgName.equals(owner.context.getPackageName()))
                        continue;

                    int appMode = ((packageList.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                            ? 2 : 1;
                    switch (appMode) {
                        case 1:
                            if (scanUserApps) {
                                owner.scanPackage(pkgName, appMode, listener);
                            }
                            break;
                    }
                }

                if (scanFiles) {
                    try {
                        for (File file : owner.collectedFiles) {
                            // Storage files are queued with mode 3.
                            owner.scanPackage(file.getAbsolutePath(), 3, listener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Release is queued at priority 1, so it is taken only after the priority-2 scans
                // already in the queue.
                owner.releaseEngine();
            }
        } else {
            if (listener != null) {
                // Reports 0 so the listener still sees a progress value before the finish.
                listener.onProgress(val);
                listener.onScanFinished();
            }
        }
    }
}

/*
 * Entry point that turns scan requests into tasks on the shared TaskExecutor: initEngine queues
 * engine acquisition, scanPackage queues one app or file scan, and releaseEngine queues the
 * release. It also holds the state ScanTask fills and reads, namely the file lists and status,
 * plus the application cache and ScanDatabase that callbacks write into. ScanTask calls these in
 * the order init, scans, release, and task priorities 3, 2 and 1 keep that order in the queue.
 */
package com.dalbefen.sce;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dalbefen.security.WAApplication;
import com.dalbefen.security.model.AppInfo;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.security.d.ScanListener;
import com.dalbefen.security.d.ThreatEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThreatScanner {

    public TaskExecutor executor;
    ScanDatabase store;
    public Context context;
    /**
     * Set to 1 by ScanTask when initEngine returns non-zero.
     */
    public int status;
    WAApplication app;
    private static volatile ThreatScanner instance;

    /**
     * Filled by collectFiles and cleared by ScanTask on each run, without synchronization.
     */
    List<File> collectedFiles = new ArrayList<>();
    List<File> extraFiles = new ArrayList<>();

    private ThreatScanner(Context appContext) {
        context = appContext.getApplicationContext();
        executor = TaskExecutor.getInstance(context);
        store = ScanDatabase.getInstance(context);
        app = WAApplication.getInstance();
    }

    public static ThreatScanner getInstance(Context context) {
        if (instance == null) {
            synchronized (ThreatScanner.class) {
                if (instance == null) {
                    instance = new ThreatScanner(context);
                }
            }
        }
        return instance;
    }

    @SuppressLint("DefaultLocale")
    boolean collectFiles(File dir) {
        // A directory that cannot be listed gives null and returns false; the return values of
        // nested calls are ignored.
        File[] filesList = dir.listFiles();
        if (filesList == null) {
            return false;
        } else {
            for (File file : Arrays.asList(filesList)) {
                if (file.isDirectory()) {
                    collectFiles(file);
                } else {
                    collectedFiles.add(file);
                }
            }
            return true;
        }
    }

    public final int initEngine(ScanListener cb, int count) {
        // One-slot array that ResultCallback writes from a worker thread.
        final int[] retStatus = {0};
        executor.submit(new InitTask(new ResultCallback(this, retStatus, cb, count)));
        return retStatus[0];
    }

    public final ScanResult scanPackage(String pkgName, int appMode, final ScanListener cb) {
        final ScanResult[] scanRess = {null};
        // ScanTask passes mode 1 for user apps, 2 for system apps and binaries, and 3 for storage
        // files.
        AppInfo info = new AppInfo(context, pkgName, appMode);
        // false marks the event as not flagged, so ScanItemTask may answer from the cache and
        // announces onItemScanStarting.
        final ThreatEvent threatEvent = new ThreatEvent(info, false);

        // Priority 2 places the scan after any queued InitTask and before any queued ReleaseTask.
        executor.submit(new ScanItemTask(2, threatEvent, cb, new NotifyCallback(this, cb, threatEvent)));
        return scanRess[0];
    }

    public final void releaseEngine() {
        executor.submit(new ReleaseTask(new NoopCallback(this)));
    }
}

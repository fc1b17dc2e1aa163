/*
 * Wraps the native engine as a process-wide, reference-counted singleton. On the first reference,
 * acquire may refresh the virus definitions, then creates the native handle and initializes it
 * with the definition and cache paths, recording failure in initFailed. release tears the handle
 * down when the count reaches zero, and execScan turns native output into a ScanResult. All three
 * are synchronized on the instance, so scan, init and release calls through it are serialized.
 */
package com.dalbefen.sce;

import android.content.Context;

import com.dalbefen.security.model.ScanPrefs;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.security.util.ScanUtils;

import java.util.ArrayList;
import java.util.List;

public class SceEngine {

    private Context context;
    private SCENative sceNative = null;
    /**
     * Set only by a failed sceInit in acquire, and cleared on each first acquire and on the final
     * release; tasks read it without locking.
     */
    boolean initFailed = false;
    /**
     * Count of outstanding acquire calls; reset when the singleton is built.
     */
    private static int refCount = 0;
    private static SceEngine instance = null;
    private int defVersion = 0;

    private SceEngine(Context appContext) {
        refCount = 0;
        context = appContext;
    }

    public static SceEngine getInstance(Context context) {
        if (instance == null) {
            synchronized (SceEngine.class) {
                if (instance == null) {
                    instance = new SceEngine(context);
                }
            }
        }
        return instance;
    }

    public final synchronized ScanResult execScan(String appPath) {
        ScanResult sr = new ScanResult();
        // Before the first acquire or after the final release the handle is null, and an empty
        // ScanResult is returned.
        if (sceNative != null) {
            String[] out = sceNative.sceExec(appPath);

            // The native result comes as consecutive records of 7 strings.
            if (out != null && out.length >= 7) {
                List<ScanInfo> si = new ArrayList<ScanInfo>();
                // Example: 14 strings give two ScanInfo records, copied from indexes 0 and 7,
                // which merge folds into one result.
                for (int i = 0; i < out.length; i += 7) {
                    String[] part = new String[7];
                    System.arraycopy(out, i, part, 0, 7);
                    si.add(new ScanInfo(part));
                }
                sr.merge(si);
            }
        }
        return sr;
    }

    public final synchronized void acquire() {
        // Only the change from 0 to 1 initializes; later acquires just add to the count.
        if (++refCount == 1) {
            initFailed = false;
            // Definitions are downloaded only on Wi-Fi with the protection option enabled, and the
            // database reloads only if the stored definition version went up.
            if (ScanUtils.isSuperiorProtectionEnabled(context) && ScanUtils.isOnWifi(context)) {
                int oVersion = ScanPrefs.getLastVdbVersion(context);
                ScanUtils.downloadVirusDefinitions(context);
                if (ScanPrefs.getLastVdbVersion(context) > oVersion) {
                    ScanDatabase.getInstance(context).reload();
                }
            }
            sceNative = new SCENative();
            defVersion = SCENative.sceGetDefVersion(ScanPrefs.getVdbPath());
            int res = sceNative.sceInit(ScanPrefs.getVdbPath(), ScanPrefs.getCachePath());
            // Any non-zero native code marks the engine as failed, which makes InitTask report 1
            // and ScanItemTask skip scanning.
            if (res != 0) {
                initFailed = true;
            }
        }
    }

    public final synchronized void release() {
        // The last release frees the native engine and clears initFailed, so the next acquire
        // starts fresh.
        if (--refCount <= 0) {
            if (sceNative != null) {
                refCount = 0;
                sceNative.sceRelease();
                sceNative = null;
                initFailed = false;
            }
        }
    }
}

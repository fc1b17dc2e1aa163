/*
 * Static cache of scan settings. Each setter writes the value to default preferences and to a
 * static field. Only the version getter reads preferences back, and only lazily. The path getters
 * return null until their setter has run in this process.
 */
package com.dalbefen.security.model;

import android.content.Context;
import android.preference.PreferenceManager;

public final class ScanPrefs {
    /**
     * 0 means not loaded. A stored value of 0 is therefore read from preferences again on every
     * call.
     */
    private static int lastVdbVersion = 0;
    private static String vdbPath;
    private static String cachePath;
    private static int scanCount = 0;
    /**
     * Starts at 1, and in this class only resetScanMode writes it, setting it back to 1.
     */
    private static int scanMode = 1;
    private static int threshold = 10;

    public static String getVdbPath() {
        return vdbPath;
    }

    public static void setVdbPath(Context context, String str) {
        EditorCompat.applyEditor(PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CURRENT_VDB_PATH", str));
        vdbPath = str;
    }

    public static int getScanMode() {
        return scanMode;
    }

    public static void resetScanMode() {
        scanMode = 1;
    }

    public static int getLastVdbVersion(Context context) {
        // A null context returns the cached value, which is 0 if nothing has been loaded yet.
        if (context == null || lastVdbVersion != 0) {
            return lastVdbVersion;
        }
        int i = PreferenceManager.getDefaultSharedPreferences(context).getInt("LAST_SCAN_VDB_VERSION", 0);
        lastVdbVersion = i;
        return i;
    }

    public static void setLastVdbVersion(Context context, int i) {
        EditorCompat.applyEditor(PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("LAST_SCAN_VDB_VERSION", i));
        lastVdbVersion = i;
    }

    public static String getCachePath() {
        return cachePath;
    }

    public static void setCachePath(Context context, String str) {
        EditorCompat.applyEditor(PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CACHE_PATH", str));
        cachePath = str;
    }
}

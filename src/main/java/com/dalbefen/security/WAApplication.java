/*
 * Application subclass that holds the process-wide singleton and an in-memory cache of scan
 * results keyed by package name, filled from the scan database on first use. Each cache accessor
 * is synchronized on the instance and loads the map when it is null, so after clearEntries the
 * next get, put, remove or list call rereads the database. onCreate publishes the instance, stores
 * the app version name in default preferences and creates the BoostCard. getInstance returns null
 * until onCreate has run. The analytics tracker is built once, on the first getTracker call.
 */
package com.dalbefen.security;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.security.model.EditorCompat;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.security.util.ScanUtils;
import com.dalbefen.stopbadapp.antispy.BoostCard;
import com.dalbefen.stopbadapp.antispy.ScanCounters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WAApplication extends Application {
    public static List entryList = new ArrayList();
    public static boolean debugEnabled = false;
    public static boolean skipEmptyResolveDialog = false;
    /**
     * Assigned in onCreate after super.onCreate, so it is null before the Application is created.
     */
    private static WAApplication instance;
    public BoostCard boostCard;
    public ScanCounters scanTracker = new ScanCounters();
    /**
     * Null means not loaded yet. A non-null map counts as loaded even if it is empty because the
     * database read failed.
     */
    private HashMap entries = null;
    private Tracker tracker;

    public static WAApplication getInstance() {
        return instance;
    }

    /**
     * The map is created before the query, so a failing read leaves an empty map and later calls
     * do not retry until clearEntries. If two results share a package name, the later one replaces
     * the earlier.
     */
    private synchronized void loadEntries() {
        if (this.entries == null) {
            this.entries = new HashMap();
            ScanDatabase scanDb = ScanDatabase.getInstance(getApplicationContext());
            try {
                List items = scanDb.getAllResults();
                if (items != null) {
                    Iterator it = items.iterator();
                    while (it.hasNext()) {
                        ScanResult item = (ScanResult) it.next();
                        this.entries.put(item.packageName, item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final synchronized void clearEntries() {
        if (this.entries != null) {
            this.entries.clear();
            // Setting the field back to null, and not only emptying it, is what makes the next
            // accessor reload from the database.
            this.entries = null;
        }
    }

    public final synchronized ScanResult getEntry(String key) {
        if (this.entries == null) {
            loadEntries();
        }
        return (ScanResult) this.entries.get(key);
    }

    public final synchronized Tracker getTracker() {
        if (this.tracker == null) {
            this.tracker = GoogleAnalytics.getInstance(this).newTracker();
            this.tracker.b(true);
            this.tracker.a(true);
        }
        return this.tracker;
    }

    public final synchronized List getAllEntries() {
        List results;
        if (this.entries == null) {
            loadEntries();
        }
        // A new list is built on each call in HashMap iteration order, which is unspecified.
        // Adding to or removing from it leaves the cache unchanged, but the ScanResult objects are
        // the same ones the map holds.
        results = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) this.entries.entrySet()) {
            results.add((ScanResult) entry.getValue());
        }
        return results;
    }

    public final synchronized void putEntry(ScanResult result) {
        if (this.entries == null) {
            loadEntries();
        }
        if (this.entries != null) {
            this.entries.put(result.packageName, result);
        }
    }

    public final synchronized ScanResult removeEntry(String key) {
        ScanResult scanResult;
        if (this.entries == null) {
            loadEntries();
        }
        scanResult = (ScanResult) this.entries.remove(key);
        return scanResult;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate() {
        // On API levels below 11 this loads AsyncTask's class on the main thread during startup.
        // Any failure is ignored.
        if (Build.VERSION.SDK_INT < 11) {
            try {
                Class.forName("android.os.AsyncTask");
            } catch (Throwable th) {
            }
        }
        super.onCreate();
        instance = this;
        EditorCompat.applyEditor(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("app_version_preference", ScanUtils.getAppVersionName(getApplicationContext())));
        this.boostCard = new BoostCard();
    }
}

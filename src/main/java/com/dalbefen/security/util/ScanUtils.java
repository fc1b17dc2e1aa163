/*
 * Static helpers for the scanner and memory-boost screens: they pick running apps that can be
 * closed, map engine codes to string resources, manage the virus definition file, post status
 * notifications and open system screens. getRunningApps builds the candidate list from running
 * processes and services, using cached home-screen and input-method package names and classifyApp
 * to set each entry's checked and locked flags. notifyScanStatus stores that list in the shared
 * scanResults, which getSuspiciousApps and getTotalMemoryMb then read. loadVirusDefinitions has to
 * run before scanning so that cur.vdb exists and ScanPrefs holds its version and path;
 * downloadVirusDefinitions later replaces that file. The static caches and lists are shared by all
 * callers without locking, except getLauncherPackages and categoryByPackage.
 */
package com.dalbefen.security.util;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbefen.sce.SCENative;
import com.dalbefen.security.WAApplication;
import com.dalbefen.security.d.ScanListener;
import com.dalbefen.security.model.EditorCompat;
import com.dalbefen.security.model.ScanOptions;
import com.dalbefen.security.model.ScanPrefs;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.security.receiver.ScheduledScanAlarmReceiver;
import com.dalbefen.security.service.ScanAllService;
import com.dalbefen.stopbadapp.antispy.MainActivity;
import com.dalbefen.stopbadapp.antispy.ScanCardAdapter;
import com.dalbefen.stopbadapp.antispy.BoostCard;
import com.dalbefen.stopbadapp.antispy.ScanCounters;
import com.dalbefen.stopbadapp.antispy.SplashActivity;
import com.dalbefen.stopbadapp.antispy.ThreatItem;
import com.stopbadapp.antispy.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class ScanUtils {

    private static final String[] hexDigits = {"0", "1", "2", "3", "4", "5",
        "a1", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * One receiver instance is created when the class loads and shared by every caller, so
     * registering and unregistering must use this same object.
     */
    public static BroadcastReceiver stateReceiver = new PackageChangeReceiver();
    /**
     * Holds a SystemClock.elapsedRealtime value rather than wall-clock time, so clock changes do
     * not affect the cache; the starting value 0 makes the first lookup always query.
     */
    private static long homeCacheTime = 0;
    /**
     * Stays null until a home activity resolves or exactly one launcher is found, and keeps its
     * last value when a later lookup fails.
     */
    private static String homePackage = null;
    /**
     * Filled once by getLauncherPackages and never cleared in this class, so launchers installed
     * later are not added during the process lifetime.
     */
    private static ArrayList launcherPackages = new ArrayList();
    /**
     * Cached result of queryInputMethodPackage; it can be the empty string when no enabled input
     * method matches the default, and that empty value is cached too.
     */
    public static String inputMethodPackage = null;
    public static long inputMethodCacheTime = 0;
    /**
     * Entries ending in '.' match as prefixes and the others must match exactly, so
     * "com.android.providers.media" counts as system while "android.foo" does not, because
     * "android" has no trailing dot.
     */
    public static final String[] systemPackagePrefixes = {
        "com.android.providers.", "system", "com.android.phone", "android",
        "com.android.systemui"};
    /**
     * Compared by exact equality with app names in getRunningApps, where a match forces the app to
     * be offered for closing.
     */
    public static final String[] ttsPackages = {"com.google.android.tts",
        "android.speech.tts.TtsEngines"};

    /**
     * Maps a package name to an Integer category read by getCachedCategory under this map's own
     * lock; a missing key reads as 0, 1 and 2 keep the app unchecked, and -1 forces it checked.
     */
    public static final HashMap categoryByPackage = new HashMap();

    /**
     * Returns the default home launcher package, cached for five minutes.
     */
    private static String getHomePackageName(Context context) {
        // With a 300000 ms window, a call 4 minutes after the last lookup returns the cached value
        // and one at 6 minutes queries again.
        if (homeCacheTime + 300000 < SystemClock.elapsedRealtime()) {
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            final PackageManager packageManager = context.getPackageManager();
            ResolveInfo resolveInfo = null;
            // A SecurityException from the package manager leaves resolveInfo null, so the
            // launcher-list fallback below is used instead.
            try {
                resolveInfo = packageManager.resolveActivity(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
            } catch (SecurityException e) {
            }
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                homePackage = resolveInfo.activityInfo.packageName;
            } else {
                // This local list shadows the static field of the same name but refers to the same
                // object that getLauncherPackages returns.
                ArrayList launcherPackages = getLauncherPackages(context);
                // With zero or several launchers the default cannot be inferred, so homePackage
                // keeps its previous value, which is null on the first call.
                if (launcherPackages.size() == 1) {
                    homePackage = (String) launcherPackages.get(0);
                }
            }
            // The timestamp is updated even when nothing resolved, so a failed lookup is not
            // retried for another five minutes.
            homeCacheTime = SystemClock.elapsedRealtime();
        }

        return homePackage;
    }

    private synchronized static ArrayList getLauncherPackages(Context context) {
        // The list is built only once; the method is synchronized so two first calls cannot both
        // fill it and add every package twice.
        if (launcherPackages.isEmpty()) {
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // A package with several home activities is added once for each of them, so duplicates
            // are possible; sorting only orders the names alphabetically.
            List activities = context.getPackageManager()
                    .queryIntentActivities(intent, 0);
            for (int i = 0; activities != null && i < activities.size(); i++) {
                ResolveInfo info = (ResolveInfo) activities.get(i);
                String packageName = info.activityInfo.packageName;
                launcherPackages.add(packageName);
            }
            Collections.sort(launcherPackages);
        }
        return launcherPackages;
    }

    /**
     * Finds the enabled input method whose id equals the system default and returns its package;
     * it returns "" when none matches or when any step throws, such as a null input method
     * manager.
     */
    private static String queryInputMethodPackage(Context context) {
        try {
            // get default input method
            String defaultInputMethod = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);

            // read enabled method list
            InputMethodManager imms = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            List inputMethods = imms.getEnabledInputMethodList();
            int size = inputMethods.size();
            for (int i = 0; i < size; i++) {
                InputMethodInfo imi = (InputMethodInfo) inputMethods.get(i);
                if (imi.getId().equals(defaultInputMethod)) { // input method is default
                    return imi.getPackageName(); // input method package
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String getInputMethodPackage(Context context) {
        // Refreshes at most every 30000 ms; between refreshes callers get the cached value, which
        // can be "" as well as a package name.
        if (inputMethodCacheTime + 30000 < SystemClock.elapsedRealtime()) {
            inputMethodPackage = queryInputMethodPackage(context);
            inputMethodCacheTime = SystemClock.elapsedRealtime();
        }

        return inputMethodPackage;
    }

    /**
     * Codes 1 to 14 name malware kinds, 50 to 55 name app origin or SDK kinds, and 254 means
     * whitelisted; any other value, including 0 and negatives, maps to the "na" string.
     */
    public static int getThreatLabelResId(int level) {
        switch (level) {
            case 1: {
                return R.string.trojan;
            }
            case 2: {
                return R.string.virus;
            }
            case 3: {
                return R.string.spyware;
            }
            case 4: {
                return R.string.surveillanceware;
            }
            case 5: {
                return R.string.adware;
            }
            case 6: {
                return R.string.pua;
            }
            case 7: {
                return R.string.riskware;
            }
            case 8: {
                return R.string.rootenabler;
            }
            case 9: {
                return R.string.worm;
            }
            case 10: {
                return R.string.exploit;
            }
            case 11: {
                return R.string.backdoor;
            }
            case 12: {
                return R.string.chargeware;
            }
            case 13: {
                return R.string.vulnerability;
            }
            case 14: {
                return R.string.ransomware;
            }
            case 50: {
                return R.string.official;
            }
            case 51: {
                return R.string.repackage;
            }
            case 52: {
                return R.string.adsdk;
            }
            case 53: {
                return R.string.iapsdk;
            }
            case 54: {
                return R.string.statsdk;
            }
            case 55: {
                return R.string.datacollector;
            }
            case 254: {
                return R.string.whitelist;
            }
            default: {
                return R.string.na;
            }
        }
    }

    /**
     * Sums the total PSS of every pid in kilobytes, for example 20000 and 5000 for two pids give
     * 25000; a null list gives 0, and the list must hold Integer elements or the cast fails.
     */
    private static int sumProcessPss(ActivityManager am, List pids) {
        if (pids != null) {
            int size = pids.size();
            int[] pidArray = new int[pids.size()];
            for (int i = 0; i < size; i++) {
                pidArray[i] = (Integer) pids.get(i);
            }
            Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(pidArray);

            int[] pssArray = new int[memoryInfos.length];
            for (int i = 0; i < memoryInfos.length; i++) {
                pssArray[i] = memoryInfos[i].getTotalPss();
            }
            int result = 0;
            for (int i = 0; i < pssArray.length; i++) {
                result += pssArray[i];
            }
            return result;
        }
        return 0;
    }

    // pid,pid,pid,pid -> pid
    public static int parsePidList(String idList, List children) {
        // "12,34,56" returns 12 and appends 34 and 56 to children; a null or empty string returns
        // -1, and any non-numeric entry, including an empty first entry as in ",3", throws
        // NumberFormatException.
        int parent = -1;
        if (!isBlank(idList)) {
            String[] pidArray = idList.split(",");
            if (pidArray != null) {
                parent = Integer.parseInt(pidArray[0]);
                for (int i = 1; i < pidArray.length; i++) {
                    children.add(Integer.parseInt(pidArray[i]));
                }
            }
        }
        return parent;
    }

    private static String getProcessPackageName(
            ActivityManager.RunningAppProcessInfo info) {
        // Prefers a package whose name equals the process name; otherwise the last entry of
        // pkgList wins, and with no package list the process name itself is returned, so
        // "com.a:remote" with pkgList ["com.a"] gives "com.a".
        String processName = info.processName;
        String packageName = null;

        if (info.pkgList != null) {
            for (String name : info.pkgList) {
                packageName = name;
                if (name.equals(processName)) {
                    return processName;
                }
            }
        }
        if (packageName != null) {
            return packageName;
        } else {
            return processName;
        }
    }

    /**
     * Each element is a string resource id, as produced by getReasonLabels; ids A and B become "-
     * A\n- B", and a null or empty list gives the "na" string.
     */
    public static String describeReasons(Context context, List reasons) {
        if (reasons != null && reasons.size() != 0) {
            String s = "";
            Iterator iterator = reasons.iterator();
            while (iterator.hasNext()) {
                Integer integer = (Integer) iterator.next();
                int id = integer.intValue();
                s += "- ";
                s += context.getResources().getString(id);
                s += "\n";
            }
            if (s.length() == 0) {
                s = context.getResources().getString(R.string.na);
            } else {
                // The final newline is removed, so a single reason comes back as one line with no
                // line break at its end.
                s = s.substring(0, s.length() - 1); // remove last '\n'
            }
            return s;
        }
        return context.getResources().getString(R.string.na);
    }

    /**
     * Lines follow the /proc/mounts layout "device mountpoint fstype options ...", and the regex
     * in mod must match the whole line because String.matches anchors both ends.
     */
    private static String parseMountPoint(String line, String fsType,
                                          String mod) {
        if (line.toLowerCase(Locale.US).contains("asec")) {
            return null; // skip secure app containers
        }

        if (line.matches(mod)) {
            String[] parts = line.split("\\s+");
            if (parts.length >= 4) {
                // For "/dev/block/vold/179:1 /storage/sdcard1 vfat rw,..." parts[1] is
                // "/storage/sdcard1" and parts[2] is "vfat", which passes when fsType is "vfat".
                String mountPoint = parts[1];
                String currentfsType = parts[2];
                // The file system type is compared in lower case, and mount points naming system,
                // backup or emulated areas are rejected even when the type matches.
                if (fsType.equals(currentfsType.toLowerCase(Locale.US))
                        && !mountPoint.toLowerCase(Locale.US).contains(
                        "secure")
                        && !mountPoint.toLowerCase(Locale.US).contains(
                        "backup")
                        && !mountPoint.toLowerCase(Locale.US).contains(
                        "firmware")
                        && !mountPoint.toLowerCase(Locale.US).contains("shell")
                        && !mountPoint.toLowerCase(Locale.US)
                        .contains("android")
                        && !mountPoint.toLowerCase(Locale.US).contains("legacy")) {
                    return mountPoint;
                }
            }
        }

        return null;
    }

    /**
     * Codes 100, 101 and 102 select the virus, adware and issue counters; each decrement is
     * clamped at zero and any other code leaves the counters unchanged.
     */
    public static void decrementCounter(int level, ScanCounters counters) {
        switch (level) {
            case 100: {
                counters.virusCount--;
                if (counters.virusCount < 0) // make sure not negative
                {
                    counters.virusCount = 0;
                }
                break;
            }
            case 101: {
                counters.adwareCount--;
                if (counters.adwareCount < 0) // make sure not negative
                {
                    counters.adwareCount = 0;
                }
                break;
            }
            case 102: {
                counters.issueCount--;
                if (counters.issueCount < 0) // make sure not negative
                {
                    counters.issueCount = 0;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * killBackgroundProcesses exists only from API 8; restartPackage is called on every version,
     * and any exception is printed and not passed to the caller.
     */
    public static void killAppProcesses(ActivityManager am, String packageName) {
        try {
            if (Build.VERSION.SDK_INT >= 8) {
                am.killBackgroundProcesses(packageName);
            }
            am.restartPackage(packageName);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The notification is removed when tapped, and a later call with the same keyId replaces it
     * rather than adding a second one.
     */
    public static void showNotification(Context context, int keyId, String title, String content, String extra) {
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context).setSmallIcon(
                R.drawable.ic_noti_ticker).setContentTitle(title)
                .setContentText(content);
        nb.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        nb = nb.setAutoCancel(true);

        if (!TextUtils.isEmpty(extra)) {
            nb.setTicker(extra);
        }
        Intent intent = new Intent(context, SplashActivity.class);
        // Only the exact "definitions updated" text gives the tap the SCAN_NOW action; every other
        // content string gets the plain clicked action.
        if (content.equals(context.getString(R.string.notification_vdb_updated_text))) {
            intent.setAction("com.stopbadapp.antispy.intent.action.NOTIFICATION_CLILCKED_SCAN_NOW");
        } else {
            intent.setAction("com.stopbadapp.antispy.intent.action.NOTIFICATION_CLILCKED");
        }

        // The request code is always 0 and FLAG_UPDATE_CURRENT is set, so notifications with the
        // same action share one PendingIntent that is updated in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        nb.setContentIntent(pendingIntent);
        Notification notification = nb.build();

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(keyId, notification);
    }

    private static void classifyApp(Context context, ScanOptions option) {
        // An app with no cached category that is the home screen or the default input method is
        // treated as category 1, so it ends up unchecked.
        int category = getCachedCategory(option.name);
        if (category == 0
                && (option.name.equals(getHomePackageName(context)) || option.name
                .equals(getInputMethodPackage(context)))) {
            category = 1; // home and input
        }

        // locked is true for the home and input-method packages whatever the cached category is.
        option.locked = option.name.equals(getInputMethodPackage(context))
                || option.name.equals(getHomePackageName(context));
        // For category 0 and an ordinary app: checked true, locked false. For the home app:
        // category 1, checked false. For category -1: checked true even when locked.
        option.checked = (category != 1)
                && (category != 2)
                && ((category == -1) || !option.locked);
    }

    public static void showVirusStatus(Context context, ScanDatabase database) {

        // A null database is reported as "safe", the same as a scan that found nothing.
        if (database == null) {
            if (ScanUtils.isNotificationEnabled(context)) {
                showScanNotification(
                        context,
                        context.getResources().getString(R.string.safe),
                        context.getResources().getString(
                                R.string.everything_is_ok));
            }
        } else {
            int virus = database.getVirusList().size();
            int adware = database.getAdwareList().size();
            int potential = 0;
            // Potential issues are counted only when the heuristic engine setting is on; otherwise
            // they never change the shown status.
            if (ScanUtils.isHeuristicEngineEnabled(context)) {
                potential = database.getPotentialList().size();
            }

            // Only the most severe status is shown: viruses before adware before potential issues
            // before safe, and nothing is posted when notifications are switched off.
            if (virus > 0) {
                if (ScanUtils.isNotificationEnabled(context)) {
                    // virus found
                    showScanNotification(
                            context,
                            context.getResources().getString(R.string.in_danger),
                            context.getResources().getString(
                                    R.string.virus_found));
                }
            } else if (adware > 0) {
                if (ScanUtils.isNotificationEnabled(context)) {
                    // adware found
                    showScanNotification(
                            context,
                            context.getResources().getString(R.string.need_attention),
                            context.getResources().getString(
                                    R.string.adware_found));
                }
            } else if (potential > 0) {
                if (ScanUtils.isNotificationEnabled(context)) {
                    showScanNotification(
                            context,
                            context.getResources().getString(R.string.need_attention),
                            context.getResources().getString(
                                    R.string.potential_issues_found));
                }
            } else {
                if (ScanUtils.isNotificationEnabled(context)) {
                    // everything is ok
                    showScanNotification(
                            context,
                            context.getResources().getString(R.string.safe),
                            context.getResources().getString(
                                    R.string.everything_is_ok));
                }
            }
        }
    }

    /**
     * Filled by notifyScanStatus and read by getSuspiciousApps, getTotalMemoryMb and
     * addIfSuspicious; it is a plain list with no locking, so filling and reading must not overlap
     * across threads.
     */
    public static List scanResults = new ArrayList();

    /**
     * Package names skipped by addIfSuspicious; it is emptied at the start of every
     * notifyScanStatus call.
     */
    public static Set ignoredPackages = new HashSet();

    public static void notifyScanStatus(Context context, ScanListener listener) {
        // scanResults is cleared before getRunningApps runs, so the scanResults check in
        // addIfSuspicious does not drop apps found in the previous run.
        scanResults.clear();
        if (listener != null) {
            listener.onBoostStarted();
        }
        scanResults.clear();
        ignoredPackages.clear();
        scanResults.addAll(getRunningApps(context));

        // With a listener the result is reported by callback; without one a broadcast carries the
        // checked apps' memory in MB and their count, both read from the new scanResults.
        if (listener != null) {
            listener.onBoostFinished();
        } else {
            Intent stopIntent = new Intent();
            stopIntent
                    .setAction("com.stopbadapp.antispy.intent.action.SCE_BOOST_INIT_END");
            stopIntent.putExtra("EXTRA_BOOST_MEM", getTotalMemoryMb());
            stopIntent.putExtra("EXTRA_BOOST_APP", getSuspiciousApps().size());
            context.sendBroadcast(stopIntent);
        }
    }

    public static void openAppDetails(Context context, String packageName) {
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;

        // API 9 and above open the app details screen through a package: URI; older versions need
        // the settings class name and a version-specific extra key.
        if (apiLevel >= 9) { // 2.3 and above
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + packageName);
            intent.setData(uri);
        } else { // below 2.3
            final String appPkgName = (apiLevel == 8 ? "pkg"
                    : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, packageName);
        }
        // No exception is caught here, so a missing settings activity is thrown to the caller.
        context.startActivity(intent);
    }

    public static void showScanNotification(Context context, String threatTitle,
                                            String threatLevel) {
        try {
            // Unlike showNotification, the ticker is always set to the status text and the
            // notification is not cancelled when tapped.
            NotificationCompat.Builder nb = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_noti_ticker)
                    .setContentTitle(threatTitle).setContentText(threatLevel).setTicker(threatLevel);
            nb.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));

            Intent intent = new Intent(context, SplashActivity.class);
            if (threatLevel.equals(context.getString(R.string.notification_vdb_updated_text))) {
                intent.setAction("com.stopbadapp.antispy.intent.action.NOTIFICATION_CLILCKED_SCAN_NOW");
            } else {
                intent.setAction("com.stopbadapp.antispy.intent.action.NOTIFICATION_CLILCKED");
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            nb.setContentIntent(pendingIntent);

            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = nb.build();
            // Marked ongoing so the user cannot swipe it away; the fixed id 10006 makes each new
            // status replace the previous one, and cancelScanNotification removes it.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            nm.notify(10006, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Level 15 with at least one malware hit counts as adware; level 15 without hits, and any
     * level above 10 such as 20, counts as a virus; level 10 is an issue; levels below 10 change
     * nothing.
     */
    public static void decrementCounterForThreat(ScanResult threat,
                                                 ScanCounters counters) {
        if (Integer.valueOf(threat.level) == 15 && threat.malwareCount > 0) {
            counters.adwareCount--;
            if (counters.adwareCount < 0) {
                counters.adwareCount = 0;
            }
        } else if (Integer.valueOf(threat.level) > 10) {
            counters.virusCount--;
            if (counters.virusCount < 0) {
                counters.virusCount = 0;
            }
        } else if (Integer.valueOf(threat.level) == 10) {
            counters.issueCount--;
            if (counters.issueCount < 0) {
                counters.issueCount = 0;
            }
        }
    }

    private static void addIfSuspicious(ScanOptions app, List items) {
        // only checked, inactive apps that are not yet listed, scanned or ignored
        if (app.checked && !items.contains(app) && !app.active
                && !scanResults.contains(app)) {
            if (!ignoredPackages.contains(app.name)) {
                items.add(app);
            }
        }
    }

    /**
     * Duplicates are judged by the elements' equals and hashCode, and passing through a HashSet
     * loses the original order.
     */
    public static void removeDuplicates(List originalList) {
        Set cleanSet = new HashSet(originalList);
        originalList.clear();
        originalList.addAll(cleanSet);
    }

    public static boolean animateScanProgress(int originalTotal,
                                              final int totalMemoryMb, final TextView mMemoryCounter, final String text,
                                              Context context, final ScanCardAdapter mAdapter,
                                              final BoostCard progressBarItem, int bias) {
        // Without ValueAnimator, which needs API 11, the counter is not animated; when no memory
        // remains and bias is 2 the progress card and the item at position 0 are removed at once.
        if (Build.VERSION.SDK_INT < 11) {
            if (totalMemoryMb == 0 && bias == 2) {
                mAdapter.removeItem(progressBarItem); // remove progress bar
                mAdapter.removeItem(0); // remove title
                ScanDatabase.getInstance(context).findByLevel(1005);
            }
            return false;
        } else if (Build.VERSION.SDK_INT >= 11) {
            // Counts from originalTotal to totalMemoryMb in 1000 ms at constant speed;
            // CountAnimatorListener updates the text on each frame, and ItemRemovalListener gets
            // the same final values and adapter.
            final ValueAnimator progressAnimator = ValueAnimator.ofInt(
                    originalTotal, totalMemoryMb);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.setDuration(1000);
            progressAnimator.addListener(new ItemRemovalListener(
                    totalMemoryMb, bias, mAdapter, progressBarItem,
                    context));
            progressAnimator
                    .addUpdateListener(new CountAnimatorListener(mMemoryCounter, text));

            // Returns true only when start() did not throw, so callers can fall back when the
            // animation could not run.
            try {
                progressAnimator.start();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static boolean isWithinWeek(long aDay, long today) {
        // aDayDate holds today and todayDate holds aDay, so diff is today minus aDay.
        Date aDayDate = new Date(today);
        Date todayDate = new Date(aDay);

        long diff = aDayDate.getTime() - todayDate.getTime();
        // The limit is 604800000 ms; an aDay three days back gives true, eight days back gives
        // false, and an aDay later than today gives a negative diff and therefore true.
        return diff < TimeUnit.DAYS.toMillis(7);
    }

    public static boolean isOnWifi(Context context) {
        // Without the network-state permission the method returns false instead of failing; a
        // network that is still connecting counts as Wi-Fi if its type is Wi-Fi.
        if (PermissionChecker.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null
                    && activeNetwork.isConnectedOrConnecting()) {
                boolean isWiFi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
                return isWiFi;
            }
        }
        return false;
    }

    private static boolean isThirdPartyApp(Context context,
                                           String packageName, int uid) {
        // UIDs below 10000 belong to the system rather than installed apps, so they are rejected
        // before any name check.
        if (uid < 10000) {
            return false;
        }

        boolean isSystemAppPrefixes = false;
        for (String prefix : systemPackagePrefixes) {
            // "com.android.phone" matches exactly, but "com.android.phone.extra" does not, because
            // only entries ending in '.' are used as prefixes.
            if (packageName.equals(prefix)
                    || (prefix.endsWith(".") && packageName.startsWith(prefix))) {
                isSystemAppPrefixes = true;
                break;
            }
        }

        boolean isSystemPackage = isSystemAppPrefixes;

        // The app's own package is excluded, so the scanner never lists itself for closing.
        boolean isOwnPackage = context.getPackageName().equals(packageName);
        return !isSystemPackage && !isOwnPackage;
    }

    public static boolean isBlank(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Returns true when host contains any earlier entry; with ["/storage/sdcard1"] the point
     * "/storage/sdcard1/extra" is rejected, while a shorter path found later is still added.
     */
    private static boolean containsAnySubstring(List prefixList, String host) {
        boolean contains = false;
        Iterator iterator = prefixList.iterator();
        while (iterator.hasNext()) {
            String prefix = (String) iterator.next();
            if (host.contains(prefix)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    public static String[] getSdCardPaths() {
        // Stays empty when external storage is not mounted, so callers then get a zero-length
        // array rather than null.
        String[] result = new String[0];
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            List sb = new ArrayList();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(new File(
                        "/proc/mounts")));
                String line;
                // Each mount line is tested for a writable vfat block device and then for a
                // writable fuse mount, and points inside already listed ones are skipped.
                while ((line = reader.readLine()) != null) {
                    String mx = "(?i).*dev/block.*(vfat).*rw.*";
                    String point = parseMountPoint(line, "vfat", mx);
                    if (point != null && !containsAnySubstring(sb, point)) {
                        sb.add(point);
                    }

                    mx = "(?i).*dev.*(fuse).*rw.*";
                    point = parseMountPoint(line, "fuse", mx);
                    if (point != null && !containsAnySubstring(sb, point)) {
                        sb.add(point);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            String defaultPath = Environment.getExternalStorageDirectory()
                    .getPath();
            boolean defaultPathFound = false;
            Iterator iterator = sb.iterator();
            while (iterator.hasNext()) {
                String s = (String) iterator.next();
                if (s.equals(defaultPath)) {
                    defaultPathFound = true;
                    break;
                }
            }
            // The primary external storage path is always in the result, added last when
            // /proc/mounts did not list it.
            if (!defaultPathFound) {
                sb.add(defaultPath);
            }
            result = (String[]) sb.toArray(result);
        }
        return result;
    }

    public static int toFahrenheit(int celsius) {
        // The cast cuts toward zero: 25 gives 77.0 and so 77, and -1 gives 30.2 and so 30.
        return (int) (celsius * 1.8 + 32);
    }

    /**
     * Reverses parseIdList: [1, 2, 3] gives "1,2,3" and an empty list gives "".
     */
    public static String joinIds(List ids) {
        StringBuilder sb = new StringBuilder();
        Iterator iterator = ids.iterator();
        while (iterator.hasNext()) {
            final Integer id = (Integer) iterator.next();
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }

    public static List listSystemBinaries() {
        // Only regular files lying directly in these four directories are collected;
        // subdirectories are not walked, and unreadable directories return null from listFiles and
        // are skipped.
        List binPaths = new ArrayList();
        binPaths.add(new File("/system/bin/"));
        binPaths.add(new File("/system/xbin/"));
        binPaths.add(new File("/system/etc/"));
        binPaths.add(new File("/system/priv-app/"));

        List files = new ArrayList();
        Iterator iterator = binPaths.iterator();
        while (iterator.hasNext()) {
            File path = (File) iterator.next();
            File[] subFiles = path.listFiles();
            if (subFiles != null) {
                for (File file : subFiles) {
                    if (file.isFile()) {
                        files.add(file);
                    }
                }
            }
        }

        return files;
    }

    public static List parseIdList(String idList) {
        List ids = new ArrayList();
        if (!isBlank(idList)) {
            List<String> idArray = Arrays.asList(idList.split(","));
            for (String id : idArray) {
                // Entries with spaces such as " 1" are not trimmed and make Integer.parseInt throw
                // NumberFormatException.
                if (!isBlank(id)) { // skip empty entries, e.g. ",1,2,3,"
                    ids.add(Integer.parseInt(id));
                }
            }
        }
        return ids;
    }

    public static void loadVirusDefinitions(Context context) {
        // The shipped asset is copied to ship.vdb on every call, overwriting it, so its version
        // can be read by the native engine below.
        copyAssetToFiles(context.getApplicationContext(), "ship.vdb",
                "ship.vdb");
        File vdb = new File(context.getFilesDir() + "/cur.vdb");
        int version;
        ScanDatabase database = ScanDatabase.getInstance(context);

        // With no cur.vdb yet, the shipped definitions become current and the database is reloaded
        // to match them.
        if (!vdb.exists()) {
            copyAssetToFiles(context.getApplicationContext(), "ship.vdb",
                    "cur.vdb");
            version = SCENative.sceGetDefVersion(context.getFilesDir()
                    + "/cur.vdb");
            ScanPrefs.setLastVdbVersion(context, version);
            database.reload();
        } else {
            int currentVdbVersion = SCENative.sceGetDefVersion(context
                    .getFilesDir() + "/cur.vdb");
            int shipVdbVersion = SCENative.sceGetDefVersion(context
                    .getFilesDir() + "/ship.vdb");
            // A newer shipped file replaces a downloaded one: current version 20 and shipped
            // version 25 copy the asset and record 25; otherwise the current file stays and its
            // version is recorded.
            if (shipVdbVersion > currentVdbVersion) {
                copyAssetToFiles(context.getApplicationContext(), "ship.vdb",
                        "cur.vdb");
                ScanPrefs.setLastVdbVersion(context, shipVdbVersion);
                database.reload();
            } else {
                ScanPrefs.setLastVdbVersion(context, currentVdbVersion);
            }
        }
        // Both paths are stored on every call, so ScanPrefs points at cur.vdb whichever branch
        // ran.
        ScanPrefs.setCachePath(context, context.getCacheDir().getAbsolutePath());
        ScanPrefs.setVdbPath(context, context.getFilesDir() + "/cur.vdb");
    }

    public static void uninstallApp(Context context, String packageName) {
        // The package name is trimmed so stray spaces do not produce a URI that no installed
        // package matches.
        Uri uri = Uri.parse("package:" + packageName.trim());
        context.startActivity(new Intent(Intent.ACTION_DELETE, uri));
    }

    /**
     * Overwrites the target in the files directory in 1024-byte chunks and returns true only when
     * the whole copy finished; any exception returns false.
     */
    private static boolean copyAssetToFiles(Context context, String asset,
                                            String fileName) {
        try {
            AssetManager assetManager = context.getAssets();

            File outputFile = new File(context.getFilesDir(), fileName);

            InputStream is = assetManager.open(asset);

            FileOutputStream fos = new FileOutputStream(outputFile);

            int len;
            byte[] buffer = new byte[1024];
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            IoUtils.close(is);
            IoUtils.close(fos);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static int getCachedCategory(String packageName) {
        synchronized (categoryByPackage) {
            return categoryByPackage.containsKey(packageName) ? (Integer) categoryByPackage
                    .get(packageName) : 0;
        }
    }

    public static ScanResult getLatestThreat(Context context) {
        ScanDatabase database = ScanDatabase.getInstance(context);
        // Returns null when the database holds no threats, and otherwise whatever findByLevel(100)
        // returns.
        if (database.countThreats() > 0) {
            return database.findByLevel(100);
        }
        return null;
    }

    /**
     * Builds a new list of the checked entries in scanResults on each call, so changes to the
     * returned list do not affect scanResults.
     */
    public static ArrayList getSuspiciousApps() {
        ArrayList suspiciousApps = new ArrayList();
        Iterator iterator = scanResults.iterator();

        while (iterator.hasNext()) {
            ScanOptions perspectiveApp = (ScanOptions) iterator.next();
            if (perspectiveApp.checked) {
                suspiciousApps.add(perspectiveApp);
            }
        }

        return suspiciousApps;
    }

    /**
     * Turns engine reason codes into string resource ids for describeReasons; unknown codes are
     * dropped, so the result can be shorter than the input, and a null element throws when
     * unboxed.
     */
    public static List getReasonLabels(List reasons) {
        List labels = new ArrayList();
        Iterator iterator = reasons.iterator();
        while (iterator.hasNext()) {
            switch ((Integer) iterator.next()) {
                case 1: {
                    labels.add(Integer.valueOf(R.string.reason_tollfraud));
                    break;
                }
                case 2: {
                    labels.add(Integer.valueOf(R.string.reason_downloader));
                    break;
                }
                case 3: {
                    labels.add(Integer.valueOf(R.string.reason_bot));
                    break;
                }
                case 4: {
                    labels.add(Integer.valueOf(R.string.reason_privacystealer));
                    break;
                }
                case 5: {
                    labels.add(Integer.valueOf(R.string.reason_emailspammer));
                    break;
                }
                case 6: {
                    labels.add(Integer.valueOf(R.string.reason_smsspammer));
                    break;
                }
                case 7: {
                    labels.add(Integer.valueOf(R.string.reason_destructive));
                    break;
                }
                case 8: {
                    labels.add(Integer.valueOf(R.string.reason_backdoor));
                    break;
                }
                case 9: {
                    labels.add(Integer.valueOf(R.string.reason_browsermodifier));
                    break;
                }
                case 10: {
                    labels.add(Integer.valueOf(R.string.reason_wallpapermodifier));
                    break;
                }
                case 11: {
                    labels.add(Integer.valueOf(R.string.reason_bankingstealer));
                    break;
                }
                case 12: {
                    labels.add(Integer.valueOf(R.string.reason_browsewebsite));
                    break;
                }
                case 13: {
                    labels.add(Integer.valueOf(R.string.reason_phishing));
                    break;
                }
                case 14: {
                    labels.add(Integer.valueOf(R.string.reason_generic));
                    break;
                }
                case 15: {
                    labels.add(Integer.valueOf(R.string.reason_clickfraud));
                    break;
                }
                case 16: {
                    labels.add(Integer.valueOf(R.string.reason_smsfraud));
                    break;
                }
                case 17: {
                    labels.add(Integer.valueOf(R.string.reason_ransom));
                    break;
                }
                // Codes 50 to 58 name tool and risk kinds, and codes 100 to 113 name ad behaviours
                // with the same ids that getAdReasonLabels returns.
                case 50: {
                    labels.add(Integer.valueOf(R.string.reason_hacktool));
                    break;
                }
                case 51: {
                    labels.add(Integer.valueOf(R.string.reason_remotecontroller));
                    break;
                }
                case 52: {
                    labels.add(Integer.valueOf(R.string.reason_vulnerability));
                    break;
                }
                case 53: {
                    labels.add(Integer.valueOf(R.string.reason_monitor));
                    break;
                }
                case 54: {
                    labels.add(Integer.valueOf(R.string.reason_rooter));
                    break;
                }
                case 55: {
                    labels.add(Integer.valueOf(R.string.reason_exploit));
                    break;
                }
                case 56: {
                    labels.add(Integer.valueOf(R.string.reason_adware));
                    break;
                }
                case 57: {
                    labels.add(Integer.valueOf(R.string.reason_feeconsume));
                    break;
                }
                case 58: {
                    labels.add(Integer.valueOf(R.string.reason_datacollector));
                    break;
                }
                case 100: {
                    labels.add(Integer.valueOf(R.string.reason_pushads));
                    break;
                }
                case 101: {
                    labels.add(Integer.valueOf(R.string.reason_iconads));
                    break;
                }
                case 102: {
                    labels.add(Integer.valueOf(R.string.reason_bookmarkads));
                    break;
                }
                case 103: {
                    labels.add(Integer.valueOf(R.string.reason_wallads));
                    break;
                }
                case 104: {
                    labels.add(Integer.valueOf(R.string.reason_bannerads));
                    break;
                }
                case 105: {
                    labels.add(Integer.valueOf(R.string.reason_smsads));
                    break;
                }
                case 106: {
                    labels.add(Integer.valueOf(R.string.reason_phonecallads));
                    break;
                }
                case 107: {
                    labels.add(Integer.valueOf(R.string.reason_startdownloadads));
                    break;
                }
                case 108: {
                    labels.add(Integer.valueOf(R.string.reason_wallpaperads));
                    break;
                }
                case 109: {
                    labels.add(Integer.valueOf(R.string.reason_webads));
                    break;
                }
                case 110: {
                    labels.add(Integer.valueOf(R.string.reason_emailads));
                    break;
                }
                case 111: {
                    labels.add(Integer.valueOf(R.string.reason_videoads));
                    break;
                }
                case 112: {
                    labels.add(Integer.valueOf(R.string.reason_floatads));
                    break;
                }
                case 113: {
                    labels.add(Integer.valueOf(R.string.reason_interstitialads));
                    break;
                }
            }
        }
        return labels;
    }


    public static void deleteFile(Context context, String path) {
        if (!isBlank(path)) {
            File file = new File(path);
            // A failed or skipped file deletion is ignored; the stored result is removed whether
            // or not the file is still there.
            if (file.exists()) {
                file.delete();
            }

            // While a full scan is running, the path is also removed from the application's entry
            // list so the scan does not report it again.
            if (ScanAllService.running) {
                WAApplication.getInstance().removeEntry(path);
            }

            ScanDatabase database = ScanDatabase.getInstance(context);
            // The stored result is read for the report before deleteResult removes it; swapping
            // these two calls would report an empty result.
            ThreatReporter.reportRemoved(context, database.getResult(path));
            database.deleteResult(path);
        }
    }

    public static int getTotalMemoryMb() {
        int total = 0;
        Iterator iterator = scanResults.iterator();
        while (iterator.hasNext()) {
            final ScanOptions app = (ScanOptions) iterator.next();
            if (app.checked) {
                // priority holds the summed PSS from sumProcessPss, so 3000 kB plus 2000 kB gives
                // 5000 / 1024 = 4 MB after integer division.
                total += app.priority; // pss is already in kb
            }
        }
        return total / 1024;
    }

    public static List getInstalledPackages(Context context) {
        PackageManager packageManager = context.getPackageManager();

        // From API 22 the package manager result is returned directly; older versions fall back to
        // the shell command when the call throws.
        if (Build.VERSION.SDK_INT >= 22) {
            return packageManager.getInstalledPackages(0);
        } else {
            List packages = null;
            try {
                packages = packageManager.getInstalledPackages(0);
            } catch (Exception e) {
                // fall back to the package manager shell command
                packages = new ArrayList();
                Process process;
                BufferedReader bufferedReader = null;
                try {
                    process = Runtime.getRuntime().exec(
                            "pm list packages");
                    bufferedReader = new BufferedReader(
                            new InputStreamReader(
                                    process.getInputStream()));
                    String line = null;

                    while ((line = bufferedReader.readLine()) != null) {

                        // Output lines look like "package:com.example.app", and everything after
                        // the first colon is used as the package name.
                        String pkgName = line.substring(line.indexOf(':') + 1);
                        // An exception here, for example for a package removed meanwhile, ends the
                        // loop, and the packages collected so far are returned.
                        packages.add(packageManager.getPackageInfo(pkgName, 0));
                    }
                    process.waitFor();

                } catch (Exception e2) {
                    e2.printStackTrace();
                } finally {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }

            }
            return packages;
        }
    }

    /**
     * Maps privacy data codes 1 to 26 to string resource ids; unknown codes are dropped and the
     * input order is kept.
     */
    public static List getPrivacyLabels(List reasons) {
        List labels = new ArrayList();
        Iterator iterator = reasons.iterator();
        while (iterator.hasNext()) {
            switch ((Integer) iterator.next()) {
                case 1: {
                    labels.add(Integer.valueOf(R.string.privacy_finelocation));
                    break;
                }
                case 2: {
                    labels.add(Integer.valueOf(R.string.privacy_contact));
                    break;
                }
                case 3: {
                    labels.add(Integer.valueOf(R.string.privacy_sms));
                    break;
                }
                case 4: {
                    labels.add(Integer.valueOf(R.string.privacy_callhistory));
                    break;
                }
                case 5: {
                    labels.add(Integer.valueOf(R.string.privacy_phonecallaudio));
                    break;
                }
                case 6: {
                    labels.add(Integer.valueOf(R.string.privacy_surroundingsound));
                    break;
                }
                case 7: {
                    labels.add(Integer.valueOf(R.string.privacy_camera));
                    break;
                }
                case 8: {
                    labels.add(Integer.valueOf(R.string.privacy_im));
                    break;
                }
                case 9: {
                    labels.add(Integer.valueOf(R.string.privacy_email));
                    break;
                }
                case 10: {
                    labels.add(Integer.valueOf(R.string.privacy_browserinfo));
                    break;
                }
                case 11: {
                    labels.add(Integer.valueOf(R.string.privacy_photo));
                    break;
                }
                case 12: {
                    labels.add(Integer.valueOf(R.string.privacy_video));
                    break;
                }
                case 13: {
                    labels.add(Integer.valueOf(R.string.privacy_calendar));
                    break;
                }
                case 14: {
                    labels.add(Integer.valueOf(R.string.privacy_installedapps));
                    break;
                }
                case 15: {
                    labels.add(Integer.valueOf(R.string.privacy_deviceid));
                    break;
                }
                case 16: {
                    labels.add(Integer.valueOf(R.string.privacy_phonenumber));
                    break;
                }
                case 17: {
                    labels.add(Integer.valueOf(R.string.privacy_googleaccount));
                    break;
                }
                case 18: {
                    labels.add(Integer.valueOf(R.string.privacy_bankinginfo));
                    break;
                }
                case 19: {
                    labels.add(Integer.valueOf(R.string.privacy_bill));
                    break;
                }
                case 20: {
                    labels.add(Integer.valueOf(R.string.privacy_coarselocation));
                    break;
                }
                case 21: {
                    labels.add(Integer.valueOf(R.string.privacy_sdcarddata));
                    break;
                }
                case 22: {
                    labels.add(Integer.valueOf(R.string.privacy_wallpaper));
                    break;
                }
                case 23: {
                    labels.add(Integer.valueOf(R.string.privacy_keystroke));
                    break;
                }
                case 24: {
                    labels.add(Integer.valueOf(R.string.privacy_accountcredential));
                    break;
                }
                case 25: {
                    labels.add(Integer.valueOf(R.string.privacy_wificredential));
                    break;
                }
                case 26: {
                    labels.add(Integer.valueOf(R.string.privacy_personaldata));
                    break;
                }
            }
        }
        return labels;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // A missing package returns false, but any other failure returns true, so an error is
        // treated as the package still being installed.
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Joins all lines of /proc/version with no separator between them; when the file cannot be
     * opened the result is "".
     */
    private static String readKernelVersion() {
        String version = "";
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;

        try {
            inputStream = new FileInputStream("/proc/version");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return version;
        }
        inputStreamReader = new InputStreamReader(inputStream);
        if (inputStreamReader != null) {
            reader = new BufferedReader(inputStreamReader);
        }
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                version += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return version;
    }

    /**
     * Only quality code 1 (authenticated developer) is known; every other code is dropped, so the
     * result is often empty.
     */
    public static List getQualityLabels(List reasons) {
        List labels = new ArrayList();
        Iterator iterator = reasons.iterator();
        while (iterator.hasNext()) {
            switch ((Integer) iterator.next()) {
                case 1: {
                    labels.add(Integer
                            .valueOf(R.string.qualitydetail_authenticateddeveloper));
                    break;
                }
            }
        }
        return labels;
    }

    /**
     * Formats the current time into the resource pattern and saves it under update_vdb_preference;
     * downloadVirusDefinitions calls it once the server version is valid, even when no download
     * follows.
     */
    public static void saveLastUpdateTime(Context context) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();

        String pattern = context.getResources().getString(
                R.string.pref_description_update_virus_definitions);
        long time = System.currentTimeMillis();

        String result = String.format(
                pattern,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", context
                        .getResources().getConfiguration().locale)
                        .format(new Date(time)));

        EditorCompat.applyEditor(editor.putString("update_vdb_preference", result));

    }

    public static boolean isDisabledPackage(Context context, String path) {
        // A value starting with the path separator is a file, which counts as disabled once it no
        // longer exists; any other value is a package name checked against its enabled flag.
        if (path.startsWith(File.separator)) {
            File file = new File(path);
            return !file.exists();
        } else {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo info = packageManager.getApplicationInfo(path,
                        0);
                return !info.enabled;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // An unknown package name is logged and reported as not disabled.
        return false;
    }

    private static String buildDeviceInfo() {
        String info = "";
        String deviceId = "";
        // If building the device id fails, the whole report is "" rather than a partial one.
        try {
            deviceId = getDeviceId();
        } catch (Exception e1) {
            return info;
        }
        String model = Build.MODEL;
        String platform = Build.VERSION.RELEASE;
        String kernel = readKernelVersion();
        String buildNumber = Build.DISPLAY;
        // Five lines in fixed order: device id, model, release, kernel version, build display id.
        info += deviceId + "\n" + model + "\n" + platform + "\n" + kernel + "\n"
                + buildNumber + "\n";
        return info;
    }

    /**
     * Does blocking network I/O, so it must run off the main thread; it returns one of the status
     * strings SUCCESS, ALREADY_LATEST, VDB_INVALID or CONNECT_FAILED.
     */
    public static String downloadVirusDefinitions(Context context) {
        HttpURLConnection versionConnection = null;
        HttpURLConnection vdbConnection = null;
        InputStream verInputStream = null;
        InputStream vdbInputStream = null;
        FileOutputStream fileOutputStream = null;
        String nextVersion = null;
        try {
            URL url = new URL("http://vdb.example/mtm/vdb/v9/ver.htm");
            versionConnection = (HttpURLConnection) url.openConnection();
            versionConnection.setRequestMethod("GET");
            // A content length under 8, including -1 when the server sends none, is treated as a
            // failed connection before any body is read.
            if (versionConnection.getContentLength() < 8) {
                return "CONNECT_FAILED";
            } else {
                verInputStream = versionConnection.getInputStream();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(
                                verInputStream));
                String line = reader.readLine();
                line = line.trim();
                nextVersion = line;
                // The version must be at least eight digits, such as "12345678"; a longer digit
                // string that does not fit in an int makes parseInt throw, which ends as
                // CONNECT_FAILED.
                if (nextVersion.length() < 8 || !TextUtils.isDigitsOnly(nextVersion)) {
                    return "CONNECT_FAILED";
                } else {
                    saveLastUpdateTime(context);
                    // The last-update time was already saved above, so an up-to-date check still
                    // refreshes the shown update time.
                    if (Integer.parseInt(nextVersion) <= ScanPrefs.getLastVdbVersion(context)) {
                        return "ALREADY_LATEST";
                    }

                    url = new URL("http://vdb.example/mtm/vdb/v9/"
                            + nextVersion + ".vdb");
                    vdbConnection = (HttpURLConnection) url.openConnection();
                    vdbConnection.setRequestMethod("GET");
                    if (vdbConnection.getContentLength() < 10) {
                        return "VDB_INVALID";
                    } else {
                        // The download goes to a file named after the version, so cur.vdb stays
                        // untouched until the new file has passed verification.
                        fileOutputStream = new FileOutputStream(
                                new File(context.getFilesDir(), nextVersion
                                        + ".vdb"));
                        vdbInputStream = vdbConnection.getInputStream();
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = vdbInputStream.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, length);
                        }
                        String tmpVdb = context.getFilesDir() + File.separator
                                + nextVersion + ".vdb";

                        // Only a native verification result of 0 accepts the file; then cur.vdb is
                        // deleted, the new file renamed to it, and the new version recorded.
                        int result = SCENative.sceVerifyDef(tmpVdb);
                        if (result == 0) { // definitions are ok
                            File curVdb = new File(context.getFilesDir()
                                    + File.separator + "cur.vdb");
                            if (curVdb.exists()) {
                                curVdb.delete();
                            }
                            File newVdb = new File(tmpVdb);
                            newVdb.renameTo(curVdb);
                            ScanPrefs.setLastVdbVersion(context, Integer.parseInt(nextVersion));
                        } else { // invalid definitions
                            return "VDB_INVALID";
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure the partly written version file is deleted, so the next attempt
            // starts from scratch.
            if (nextVersion != null) { // failed, delete the partial download
                File oldFolder = new File(context.getFilesDir()
                        + File.separator + nextVersion + ".vdb");
                if (oldFolder.exists()) {
                    oldFolder.delete();
                }
            }
            return "CONNECT_FAILED";
        } finally {
            // Returns inside the try still run this block, so connections and streams are closed
            // on every exit path.
            try {
                if (versionConnection != null) {
                    versionConnection.disconnect();
                }
                if (vdbConnection != null) {
                    vdbConnection.disconnect();
                }
                if (vdbInputStream != null) {
                    vdbInputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (verInputStream != null) {
                    verInputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "SUCCESS";
    }

    /**
     * Handles only ad behaviour codes 100 to 113, returning the same ids as that range of
     * getReasonLabels and dropping every other code.
     */
    public static List getAdReasonLabels(List reasons) {
        List labels = new ArrayList();
        Iterator iterator = reasons.iterator();
        while (iterator.hasNext()) {
            switch ((Integer) iterator.next()) {
                case 100: {
                    labels.add(Integer.valueOf(R.string.reason_pushads));
                    break;
                }
                case 101: {
                    labels.add(Integer.valueOf(R.string.reason_iconads));
                    break;
                }
                case 102: {
                    labels.add(Integer.valueOf(R.string.reason_bookmarkads));
                    break;
                }
                case 103: {
                    labels.add(Integer.valueOf(R.string.reason_wallads));
                    break;
                }
                case 104: {
                    labels.add(Integer.valueOf(R.string.reason_bannerads));
                    break;
                }
                case 105: {
                    labels.add(Integer.valueOf(R.string.reason_smsads));
                    break;
                }
                case 106: {
                    labels.add(Integer.valueOf(R.string.reason_phonecallads));
                    break;
                }
                case 107: {
                    labels.add(Integer.valueOf(R.string.reason_startdownloadads));
                    break;
                }
                case 108: {
                    labels.add(Integer.valueOf(R.string.reason_wallpaperads));
                    break;
                }
                case 109: {
                    labels.add(Integer.valueOf(R.string.reason_webads));
                    break;
                }
                case 110: {
                    labels.add(Integer.valueOf(R.string.reason_emailads));
                    break;
                }
                case 111: {
                    labels.add(Integer.valueOf(R.string.reason_videoads));
                    break;
                }
                case 112: {
                    labels.add(Integer.valueOf(R.string.reason_floatads));
                    break;
                }
                case 113: {
                    labels.add(Integer.valueOf(R.string.reason_interstitialads));
                    break;
                }
            }
        }
        return labels;
    }

    private static boolean isSystemPackage(Context context, String packageName) {
        // check if a package is system app
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            // FLAG_SYSTEM has the value 1, so comparing the masked flags with 1 tests whether that
            // bit is set; an unknown package is logged and returns false.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String getDeviceId() {
        StringBuilder deviceId = new StringBuilder();
        // pseudo device id built from the lengths of build properties
        deviceId.append("35").append(Build.BOARD.length() % 10)
                .append(Build.BRAND.length() % 10)
                .append("1").append(Build.DEVICE.length() % 10)
                .append(Build.DISPLAY.length() % 10)
                .append(Build.HOST.length() % 10)
                .append(Build.ID.length() % 10)
                .append(Build.MANUFACTURER.length() % 10)
                .append(Build.MODEL.length() % 10)
                .append(Build.PRODUCT.length() % 10)
                .append(Build.TAGS.length() % 10)
                .append(Build.TYPE.length() % 10)
                .append(Build.USER.length() % 10);

        String devIDShort = deviceId.toString();

        String serial = null;
        try {
            // SERIAL is read by reflection; if that fails, the fixed word "serial" is hashed
            // instead, so the id still has a value.
            serial = android.os.Build.class.getField("SERIAL").get(null)
                    .toString();

            // The two hash codes become the high and low halves of the UUID, so equal inputs
            // always give the same id string.
            return new UUID(devIDShort.hashCode(),
                    serial.hashCode()).toString();
        } catch (Exception exception) {
            serial = "serial";
        }

        return new UUID(devIDShort.hashCode(), serial.hashCode())
                .toString();
    }

    public static void showRatingDialog(final Context context) {
        try {
            final SharedPreferences sharedPref = PreferenceManager
                    .getDefaultSharedPreferences(context);
            // Counts down on each call: a stored 3 becomes 2, then 1, and the dialog is shown once
            // the value is 1 and the main screen is visible; a missing value counts as 1.
            int times = sharedPref.getInt("pref_launch_time", 1);

            if (times > 1) {
                SharedPreferences.Editor editor = sharedPref.edit();
                times--;
                editor.putInt("pref_launch_time", times);
                EditorCompat.applyEditor(editor);
            }
            if (times == 1 && MainActivity.isVisible) {
                // Each button gets a listener holding the same preferences, which decides what
                // happens to the launch counter after the user's choice.
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.do_you_like_wa_antivirus).setMessage(R.string.boosted_suggest_rating)
                        .setPositiveButton(R.string.yes, new ClearLaunchListener(context, sharedPref));
                SetLaunchTimeListener laterListener = new SetLaunchTimeListener(sharedPref);

                // neutral "later" button
                builder.setNeutralButton(R.string.later, laterListener);
                builder.setNegativeButton(android.R.string.cancel, new ResetLaunchListener(sharedPref)).create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as any element is a BoostCard; an empty list returns false.
     */
    public static boolean containsResultItem(List list) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            if (item instanceof BoostCard) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts elements that are a ThreatItem or a BoostCard; other element types are ignored.
     */
    public static int countSpecialItems(List items) {
        int cnt = 0;
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj instanceof ThreatItem || obj instanceof BoostCard) {
                cnt++;
            }
        }
        return cnt;
    }

    public static void sendTranslationEmail(final Context context) {
        String[] recipients = new String[]{"feedback@mail.example"};
        String subject = context.getResources().getString(
                R.string.pref_title_volunteer_translator)
                + "[App Feedback]";
        String log = context.getString(R.string.improve_which_lang);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, log);
        // A missing mail app is only logged; the thank-you toast below is shown whether or not the
        // chooser opened.
        try {
            context.startActivity(Intent.createChooser(intent, subject));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(context, R.string.translate_appreciate, Toast.LENGTH_LONG)
                .show();
    }

    public static void sendFeedbackEmail(final Context context) {
        String[] recipients = new String[]{"feedback@mail.example"};
        String subject = context.getResources().getString(R.string.feedback)
                + "[App Feedback]";
        // The message body is the device info lines followed by one line for each stored threat
        // from buildScanReport.
        String log = buildDeviceInfo() + buildScanReport(context);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, log);
        try {
            context.startActivity(Intent.createChooser(intent, subject));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(context, R.string.your_feedback_is_appreciated,
                Toast.LENGTH_LONG).show();
    }

    public static void openManageApps(final Context context) {
        // Tries the settings app's own app list first, then the generic application settings
        // screen, then the main settings screen, and logs only if all three fail.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.setClassName("com.android.settings",
                    "com.android.settings.ManageApplications");
            context.startActivity(intent);
        } catch (Exception e1) {
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
                context.startActivity(intent);
            } catch (Exception e2) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_SETTINGS);
                    context.startActivity(intent);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    public static void rateOnGooglePlay(final Context context) {

        // The store app's market scheme is tried first, then the web page; the fallback is not
        // guarded, and the toast is shown after either one.
        Uri uri = Uri.parse("market://details?id="
                + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + context.getPackageName())));
        }
        Toast.makeText(context,
                R.string.thanks_for_high_rating_on_google_play,
                Toast.LENGTH_LONG).show();

    }

    public static void openStoreListing(final Context context) {
        // Uses a fixed store listing id rather than this app's own package name, unlike
        // rateOnGooglePlay.
        Uri uri = Uri.parse("market://details?id=com.stopbadapp.antispy");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.stopbadapp.antispy")));
        }
    }

    /**
     * The ongoing status notification is off unless the user turned it on.
     */
    public static boolean isNotificationEnabled(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ongoing_notification_switch", false);
    }

    /**
     * These preference getters default to on for the reminder, superior protection, installation
     * scan and system scan, and to off for the heuristic, storage and stealth scans.
     */
    public static boolean isVdbUpdateReminderEnabled(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("vdb_update_reminder_switch", true);
    }

    public static boolean isHeuristicEngineEnabled(final Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context).getBoolean(
                        "heuristic_engine_switch", false);
    }

    public static boolean isSuperiorProtectionEnabled(
            final Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context).getBoolean(
                        "superior_protection_switch",
                        true);
    }

    public static boolean isInstallationScanEnabled(
            final Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getBoolean(
                        "installation_scan_switch",
                        true);
    }

    public static boolean isSystemScanEnabled(
            final Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context).getBoolean(
                        "system_scan_switch",
                        true);
    }

    public static boolean isStorageScanEnabled(
            final Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context).getBoolean(
                        "storage_scan_switch",
                        false);
    }

    public static boolean isStealthScanEnabled(
            final Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context).getBoolean(
                        "stealth_scan_switch",
                        false);
    }


    public static int getScheduledScanType(Context context) {
        int scheduledScanType;
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // The setting holds the localized display text, not a code, so it is compared with the
        // current strings; a value saved under another language matches none and gives MODE_OFF.
        String scheduledScanMode = sharedPref
                .getString("scheduled_scan_list",
                        context.getString(R.string.pref_description_off));

        if (scheduledScanMode
                .equals(context.getString(R.string.pref_description_off))) {
            scheduledScanType = ScheduledScanAlarmReceiver.MODE_OFF;
        } else if (scheduledScanMode
                .equals(context
                        .getString(R.string.pref_description_once_a_day))) {
            scheduledScanType = ScheduledScanAlarmReceiver.MODE_DAILY;
        } else if (scheduledScanMode
                .equals(context
                        .getString(R.string.pref_description_once_a_week))) {
            scheduledScanType = ScheduledScanAlarmReceiver.MODE_WEEKLY;
        } else if (scheduledScanMode
                .equals(context
                        .getString(R.string.pref_description_once_a_month))) {
            scheduledScanType = ScheduledScanAlarmReceiver.MODE_MONTHLY;
        } else {
            scheduledScanType = ScheduledScanAlarmReceiver.MODE_OFF;
        }
        return scheduledScanType;
    }

    public static void cancelScanNotification(final Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same id 10006 as showScanNotification, so this removes the ongoing status
        // notification.
        notificationManager.cancel(10006);
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Returns "" when the app's own package cannot be found, never null from that path.
        return versionName;
    }

    /**
     * Returns only apps offered for closing; the map gives each package one ScanOptions that
     * collects all pids from its processes and services, even though several processes may run
     * under one package.
     */
    public static List getRunningApps(Context context) {
        HashMap activePackages = new HashMap();
        List results = new ArrayList();

        ArrayList items = new ArrayList();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List appProcessInfoList = activityManager
                .getRunningAppProcesses();
        // With no running processes the method returns at once, and running services are not
        // examined at all.
        if (appProcessInfoList == null
                || appProcessInfoList.size() == 0) {
            return items;
        }
        List serviceProcessInfoList = activityManager
                .getRunningServices(100);
        final String myPackageName = context.getPackageName();
        int appCount = appProcessInfoList.size();
        int serviceCount = serviceProcessInfoList.size();

        String homePackageName = getHomePackageName(context);
        String inputMethodPackageName = getInputMethodPackage(context);
        // analyze running processes
        Iterator iterator = appProcessInfoList.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo appInfo = (ActivityManager.RunningAppProcessInfo) iterator
                    .next();
            String packageName = getProcessPackageName(appInfo);
            if (packageName.equals(myPackageName)) {
                continue;
            }

            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
                // Apps in the stopped state are skipped, as are packages whose information cannot
                // be read.
                if ((ai.flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                    continue;
                }
            } catch (PackageManager.NameNotFoundException ne) {
                continue; // packages that cannot be resolved are skipped
            }

            ScanOptions app = (ScanOptions) activePackages
                    .get(packageName);
            if (app == null) {
                // Entries are created only for third-party apps that lack the system flag; system
                // packages seen first here never get an entry.
                if (isThirdPartyApp(context, packageName, appInfo.uid)
                        && !isSystemPackage(context, packageName)) {
                    app = new ScanOptions();
                    app.name = packageName;
                    // Importance values 100 to 200 cover foreground and visible processes, so
                    // enabled marks apps the user can currently see.
                    app.enabled = 100 <= appInfo.importance
                            && appInfo.importance <= 200;
                    app.active = isSystemPackage(context, packageName);

                    // make home and input not killable
                    if (packageName.equals(homePackageName)
                            || packageName
                            .equals(inputMethodPackageName)) {
                        // Marking home and input as active keeps addIfSuspicious from ever listing
                        // them.
                        app.active = true;
                    }
                    classifyApp(context, app);
                    if (packageName.equals(myPackageName)) {
                        app.checked = false;
                        app.hidden = true;
                        app.locked = true;
                    }
                } else {
                    continue;
                }
            }

            if (!app.items.contains(appInfo.pid)) {
                app.items.add(appInfo.pid);
            }

            // PSS is summed again over every pid collected so far, so priority always covers all
            // known processes of the package in kilobytes.
            app.priority = sumProcessPss(activityManager,
                    app.items);

            addIfSuspicious(app, items);

            // TTS engines are always offered for killing
            for (String ttsPackageName : ttsPackages) {
                // This runs after addIfSuspicious, so the forced flags take effect when the
                // package's next process or service is examined.
                if (ttsPackageName.equals(app.name)) {
                    app.active = false;
                    app.checked = true;
                    break;
                }
            }

            activePackages.put(packageName, app);
            if (!results.contains(app)) {
                results.add(app);
            }
        }

        // analyze running services
        iterator = serviceProcessInfoList.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningServiceInfo serviceInfo = (ActivityManager.RunningServiceInfo) iterator
                    .next();

            // Services that were not started, or that are waiting to restart, do not count as
            // running.
            if (!serviceInfo.started || serviceInfo.restarting > 0) {
                continue;
            }

            String packageName = serviceInfo.service.getPackageName();
            if (packageName.equals(myPackageName)) {
                continue;
            }

            ScanOptions application = (ScanOptions) activePackages
                    .get(packageName);
            // Only a newly created entry takes the service's pid and component; for a package
            // already known, only addIfSuspicious is called again.
            if (application == null) {
                if (isThirdPartyApp(context, packageName,
                        serviceInfo.uid)) {
                    application = new ScanOptions();
                    application.name = packageName;
                    // For service-only packages, enabled means the service runs in the foreground
                    // rather than a visible importance range.
                    application.enabled = serviceInfo.foreground;
                    application.active = isSystemPackage(context,
                            packageName);

                    classifyApp(context, application);
                    if (packageName.equals(myPackageName)) {
                        application.checked = false;
                        application.hidden = true;
                        application.locked = true;
                    }

                    application.children
                            .add(serviceInfo.service);
                    if (!application.items.contains(serviceInfo.pid)) {
                        application.items
                                .add(serviceInfo.pid);
                    }

                    application.priority = sumProcessPss(
                            activityManager, application.items);
                } else {
                    continue;
                }
            }

            addIfSuspicious(application, items);

            activePackages.put(packageName, application);
            if (!results.contains(application)) {
                results.add(application);
            }
        }

        return items;
    }

    public static void scheduleScanAlarm(Context context) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context);
        String scheduledScanMode = sharedPref
                .getString("scheduled_scan_list",
                        context.getString(R.string.pref_description_off));

        // Any value other than the localized "off" text counts as on.
        boolean scanMode = !scheduledScanMode.equals(context
                .getString(R.string.pref_description_off));

        try {
            if (scanMode) {
                // Schedules only when no alarm is set; this method never cancels an existing alarm
                // when the setting is off.
                if (!ScheduledScanAlarmReceiver.isScheduled(context)) {
                    ScheduledScanAlarmReceiver.scheduleScan(
                            context,
                            ScanUtils.getScheduledScanType(context));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one line for each threat: package, label, install date, install location, severity
     * and path, separated by " - ".
     */
    private static String buildScanReport(Context context) {
        String result = "";
        ScanDatabase sb = ScanDatabase.getInstance(context);

        Iterator threatIterator = sb
                .query(">").iterator();
        while (threatIterator.hasNext()) {
            final ScanResult app = (ScanResult) threatIterator
                    .next(); // iterate collected threats
            result += app.packageName; // package name
            result += " - ";
            result += app.label; // package label
            result += " - ";
            result += app.installDate;
            result += " - ";
            // Mode 3 means an app on the SD card and mode 1 a user app; every other mode is
            // reported as a system app.
            result += (app.mode == 3) ? "SdCard App"
                    : ((app.mode == 1) ? "User App"
                    : "System App");
            result += " - ";
            // Level 20 is reported as Malware, 15 as Greyware and 10 as Risky; every other level
            // is reported as NA.
            result += (Integer.valueOf(app.level) == 20) ? "Malware"
                    : ((Integer.valueOf(app.level) == 15) ? "Greyware"
                    : ((Integer.valueOf(app.level) == 10) ? "Risky"
                    : "NA"));
            result += " - ";
            result += app.path; // full path
            result += "\n";
        }
        return result;
    }
}

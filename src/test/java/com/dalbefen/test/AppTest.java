/*
 * Base class of the app's Robolectric tests. Before each test it closes the scan database and
 * resets the static fields of the engine, scanner, prefs, service, analytics and application
 * classes by reflection. After each test it drops the proxy properties. The helpers give the
 * application, install packages whose source file holds given text, and drive the paused main
 * looper's clock. waitUntil polls a condition; runFor steps through animations.
 */
package com.dalbefen.test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dalbefen.security.WAApplication;
import com.dalbefen.security.db.ScanDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: clears the process-wide singletons that outlive one Robolectric test,
 * and installs test packages whose source files hold the given bytes.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    /**
     * Marker texts that tests can pass to installApp as a package's file content.
     */
    public static final String VIRUS = "SBA-TEST-VIRUS-SIGNATURE";
    public static final String ADWARE = "SBA-TEST-ADWARE-SIGNATURE";
    public static final String PUA = "SBA-TEST-PUA-SIGNATURE";

    @Before
    public void clearSingletons() throws Exception {
        Field db = ScanDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        // An open database is closed before it is dropped, so no connection from the last test
        // stays open.
        if (db.get(null) != null) {
            ((ScanDatabase) db.get(null)).close();
        }
        // After this, the next use starts without the previous test's instance.
        db.set(null, null);
        setStatic("com.dalbefen.sce.ThreatScanner", "instance", null);
        setStatic("com.dalbefen.sce.TaskExecutor", "instance", null);
        setStatic("com.dalbefen.sce.SceEngine", "instance", null);
        // refCount is cleared along with the engine instance, so a count left by the last test
        // does not carry over.
        setStatic("com.dalbefen.sce.SceEngine", "refCount", 0);
        setStatic("com.dalbefen.security.model.ScanPrefs", "lastVdbVersion", 0);
        setStatic("com.dalbefen.security.service.ScanAllService", "running", false);
        setStatic("com.google.android.gms.analytics.GoogleAnalytics", "instance", null);
        setStatic("com.dalbefen.security.WAApplication", "debugEnabled", false);
        // A fresh empty raw list, so entries added in one test are gone in the next.
        setStatic("com.dalbefen.security.WAApplication", "entryList", new ArrayList());
    }

    /** Drops the proxy setting that points the update hosts at the server stand-in. */
    @After
    public void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * getDeclaredField finds only fields declared on that class itself. Field.set unboxes a value
     * such as the Integer 0 for an int field like refCount. A missing class or field throws, which
     * fails the test before it starts.
     */
    protected static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static WAApplication app() {
        // The cast fails if the running application is not a WAApplication.
        return (WAApplication) RuntimeEnvironment.getApplication();
    }

    /** Installs a user (or system) package whose source file holds the given text. */
    protected static File installApp(String packageName, String content, boolean system) throws Exception {
        // The file is named after the package in the cache folder, so installing the same package
        // again overwrites it.
        File source = new File(app().getCacheDir(), packageName + ".apk");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // For example, installApp("p", VIRUS, false) writes "PK-header
            // SBA-TEST-VIRUS-SIGNATURE trailer" in ASCII. It is not a real archive.
            out.write(("PK-header " + content + " trailer").getBytes("US-ASCII"));
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = source.getAbsolutePath();
        // system picks FLAG_SYSTEM; otherwise no flags are set.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.applicationInfo.enabled = true;
        // Installing through the shadow package manager makes the package visible to the app's
        // package queries.
        shadowOf(app().getPackageManager()).installPackage(info);
        return source;
    }

    /**
     * Runs the main looper until the condition holds, for at most 30 s. Each round lets the fake
     * clock on by a millisecond, so that the next frame lays out what changed.
     */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall time, apart from the looper's fake clock, which moves only
        // through idleFor.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            if (condition.getAsBoolean()) {
                return;
            }
            // The assertion fails with "timed out" once 30 s of real time have passed without the
            // condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep gives background threads real time to progress between rounds.
            Thread.sleep(20);
        }
    }

    /** The support library's alert dialog shown last, or null. */
    protected static AlertDialog latestAlert() {
        // A dialog that is not the support library's AlertDialog, or no dialog at all, gives null.
        return ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    /** The text of a dialog's view: its title (android.support.v7.appcompat.R.id.alertTitle) or message. */
    protected static String dialogText(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Lets the fake clock run in 10 ms steps, so animations get the frames in between. */
    protected static void runFor(long millis) {
        // The steps are 10 ms each, rounded up. For example, runFor(25) runs at t = 0, 10 and 20,
        // which is 30 ms of fake time; runFor(0) runs no step.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}

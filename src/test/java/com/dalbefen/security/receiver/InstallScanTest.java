/*
 * Checks the install path: a package added or replaced broadcast makes PackageReceiver start
 * ScanInstallService. The service scans that one package, saves its result, posts a result
 * notification and, for a virus, opens the dashboard. The helper drives the receiver and then the
 * service by hand, so each test reads the outcome from the notification text and from
 * ScanDatabase.
 */
package com.dalbefen.security.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.security.service.ScanInstallService;
import com.dalbefen.stopbadapp.antispy.DashboardTest;
import com.dalbefen.stopbadapp.antispy.MainActivity;
import com.dalbefen.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class InstallScanTest extends AppTest {

    /**
     * Hands the system's package broadcast to the receiver (Robolectric, like Android 8+, keeps
     * implicit package broadcasts from manifest receivers) and runs the service it started.
     */
    private static String installScan(String action, String packageName) throws Exception {
        // The package name reaches the receiver only through the intent's package: data URI.
        new PackageReceiver().onReceive(app(), new Intent(action, Uri.parse("package:" + packageName)));
        // Waiting rather than reading at once also covers a service start that happens after
        // onReceive returns.
        waitUntil(() -> shadowOf(app()).peekNextStartedService() != null);
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(ScanInstallService.class.getName(), started.getComponent().getClassName());
        // The service is built from the very intent the receiver sent and is given one start
        // command, so it sees the same action and data.
        ServiceController<ScanInstallService> service = Robolectric.buildService(ScanInstallService.class, started).create();
        service.startCommand(0, 1);
        // The scan is over once the service stops itself; only then are the notification and the
        // database final.
        waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Each scan posts under this same id and replaces the previous notification, so each call
        // returns only its own scan's text.
        Notification n = shadowOf(nm).getNotification(10002);
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void newPackagesAreScannedAndAVirusOpensTheDashboard() throws Exception {
        installApp("com.example.virus", VIRUS, false);
        installApp("com.example.safe", "a harmless app", false);

        // A virus is stored at level 20 and, unlike a safe app, launches MainActivity with the
        // action and package extra checked here.
        assertEquals("com.example.virus is a virus!", installScan(Intent.ACTION_PACKAGE_ADDED, "com.example.virus"));
        assertEquals(20, ScanDatabase.getInstance(app()).getResult("com.example.virus").level);
        Intent dashboard = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("ScanInstalledFoundVirusLaunchDashboard", dashboard.getAction());
        assertEquals("com.example.virus", dashboard.getStringExtra("EXTRA_PACKAGENAME"));

        assertEquals("com.example.safe is safe.", installScan(Intent.ACTION_PACKAGE_REPLACED, "com.example.safe"));
        assertEquals(0, ScanDatabase.getInstance(app()).getResult("com.example.safe").level);
        // A safe result starts no activity, so the started-activity queue is empty once the
        // virus's dashboard intent has been taken off it.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void replacedPackagesAreScannedAgainAndKeepTheirIgnoredStatus() throws Exception {
        // An ignored result stored by an earlier run, read into the cache with the others.
        ScanDatabase.getInstance(app()).saveScanResult(DashboardTest.threat("com.example.kept", "com.example.kept", 0, 1, 1));
        // The same package is first scanned clean and then replaced by a virus build. The rescan
        // overwrites the stored level 0 with 20.
        installApp("com.example.memo", "a harmless app", false);
        assertEquals("com.example.memo is safe.", installScan(Intent.ACTION_PACKAGE_ADDED, "com.example.memo"));
        installApp("com.example.memo", VIRUS, false);
        assertEquals("com.example.memo is a virus!", installScan(Intent.ACTION_PACKAGE_REPLACED, "com.example.memo"));
        assertEquals(20, ScanDatabase.getInstance(app()).getResult("com.example.memo").level);
        installApp("com.example.kept", VIRUS, false);
        // The earlier stored status 1 decides the message, yet the stored level is still updated
        // to 20.
        assertEquals("com.example.kept is on the ignore list.", installScan(Intent.ACTION_PACKAGE_REPLACED, "com.example.kept"));
        assertEquals(20, ScanDatabase.getInstance(app()).getResult("com.example.kept").level);
    }
}

/*
 * An end-to-end check of the automatic definitions update, using Robolectric shadows. A local
 * VdbUpdateServer offers a newer definitions file, the preferences say the device booted hours ago
 * and last updated more than a week ago, and Wi-Fi is connected. A connectivity broadcast to
 * WifiReceiver must then write the new file to cur.vdb, record its version, move the update
 * timestamp and post the update notification.
 */
package com.dalbefen.security.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.dalbefen.security.util.ScanUtils;
import com.dalbefen.stopbadapp.antispy.DefinitionsUpdateTest;
import com.dalbefen.test.AppTest;
import com.stopbadapp.antispy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import updateserver.VdbUpdateServer;

public class AutoUpdateTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void wifiConnectionAWeekAfterTheLastUpdateInstallsNewerDefinitions() throws Exception {
        ScanUtils.loadVirusDefinitions(app()); // the shipped 20261201
        // newer holds the exact text the server will hand out; the final file check compares
        // cur.vdb against it.
        String newer = DefinitionsUpdateTest.serve(folder.getRoot(), 20270101, DefinitionsUpdateTest.shipAs(20270101));
        VdbUpdateServer server = new VdbUpdateServer(folder.getRoot());
        server.start();
        VdbUpdateServer.useAsProxy(server.getPort());
        long now = System.currentTimeMillis();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        // 3600000 ms is one hour and 86400000 ms one day, so the boot was 4 hours ago and the last
        // update 8 days ago, beyond the week in the test name.
        prefs.edit().putLong("shared_pref_boot_ts", now - 4 * 3600000L)
                .putLong("update_vdb_daily", now - 8 * 86400000L).commit();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi network, the state the receiver is checked
        // under.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // The receiver is called directly with a CONNECTIVITY_ACTION intent; since the result
        // appears later, the test waits for it instead of asserting at once.
        new WifiReceiver().onReceive(app(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls until the notification with id 10007 exists, which the later asserts treat as the
        // end of the update.
        waitUntil(() -> shadowOf(nm).getNotification(10007) != null);
        // Stopped only after the notification appears, so the download has completed.
        server.stop();

        // Reads cur.vdb from the app's files directory as US-ASCII text and expects it to equal
        // the served content exactly.
        assertEquals(newer, new String(Files.readAllBytes(new File(app().getFilesDir(), "cur.vdb").toPath()), "US-ASCII"));
        // The stored definitions version must be the served 20270101.
        assertEquals(20270101, prefs.getInt("LAST_SCAN_VDB_VERSION", 0));
        // The daily-update timestamp must be at or after the time taken before the broadcast, so
        // it was written during this run.
        assertTrue(prefs.getLong("update_vdb_daily", 0) >= now);
        Notification n = shadowOf(nm).getNotification(10007);
        assertEquals(app().getString(R.string.notification_vdb_updated_title), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app().getString(R.string.notification_vdb_updated_text), n.extras.getString(Notification.EXTRA_TEXT));
        // The notification's content intent must carry this exact scan-now action string, as the
        // app spells it.
        assertEquals("com.stopbadapp.antispy.intent.action.NOTIFICATION_CLILCKED_SCAN_NOW",
                shadowOf(n.contentIntent).getSavedIntent().getAction());
    }
}

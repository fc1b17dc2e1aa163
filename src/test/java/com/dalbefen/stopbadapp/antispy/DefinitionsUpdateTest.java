/*
 * Drives the settings screen's definitions update against a local update server that serves a
 * temporary folder. It covers a good install, an up-to-date check, a rejected file, an unreachable
 * server and a cancel. serve writes the version file and the matching .vdb, and shipAs builds
 * valid content by renumbering the bundled definitions. update clicks the preference and waits for
 * the toast that ends each attempt. After each attempt the test reads cur.vdb and
 * LAST_SCAN_VDB_VERSION to show that only a good, newer file replaces what is installed.
 */
package com.dalbefen.stopbadapp.antispy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.dalbefen.test.AppTest;
import com.stopbadapp.antispy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import updateserver.VdbUpdateServer;

public class DefinitionsUpdateTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Puts the given definitions on the update server as its latest version. */
    public static String serve(File folder, int version, String vdb) throws Exception {
        // The version file holds the number and a newline, and the definitions go in a file named
        // after it, so version 20270101 gives "20270101.vdb"; US-ASCII keeps the bytes equal to
        // the returned string for later comparison.
        Files.write(new File(folder, "ver.htm").toPath(), (version + "\n").getBytes("US-ASCII"));
        Files.write(new File(folder, version + ".vdb").toPath(), vdb.getBytes("US-ASCII"));
        return vdb;
    }

    /** The shipped definitions under another version number. */
    public static String shipAs(int version) throws Exception {
        String ship = new String(app().getAssets().open("ship.vdb").readAllBytes(), "US-ASCII");
        // Only the header's version changes and the records stay those of the shipped file, so the
        // engine still accepts the result; if the asset's header carried another number, the
        // replace would change nothing.
        return ship.replace("SCEVDB 20261201", "SCEVDB " + version);
    }

    /** Clicks "update virus definitions" and returns the toast the update ends with. */
    private static String update(SettingsActivity activity) throws Exception {
        // The toast count is taken before the click so that the wait ends on a toast from this
        // update, not an earlier one.
        int toasts = ShadowToast.shownToastCount();
        Preference pref = activity.findPreference("update_vdb_preference");
        assertTrue(pref.getOnPreferenceClickListener().onPreferenceClick(pref));
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The progress dialog must be open while the update runs and closed by the time the result
        // toast has shown.
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertFalse(progress.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void updateInstallsNewerDefinitionsThenReportsLatestInvalidAndNoServer() throws Exception {
        File cur = new File(app().getFilesDir(), "cur.vdb");
        String newer = serve(folder.getRoot(), 20270101, shipAs(20270101));
        VdbUpdateServer server = new VdbUpdateServer(folder.getRoot());
        server.start();
        VdbUpdateServer.useAsProxy(server.getPort());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Before any update the summary is empty; after a success it carries the time of the
        // update.
        assertEquals("", activity.findPreference("update_vdb_preference").getSummary().toString());

        assertEquals(activity.getString(R.string.virus_def_updated_successfully), update(activity));
        assertEquals(newer, new String(Files.readAllBytes(cur.toPath()), "US-ASCII"));
        assertEquals(20270101, PreferenceManager.getDefaultSharedPreferences(app()).getInt("LAST_SCAN_VDB_VERSION", 0));
        assertTrue(activity.findPreference("update_vdb_preference").getSummary().toString()
                .matches("Last updated: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // Serving 20270101 again is not newer than the installed 20270101, so nothing is
        // downloaded.
        assertEquals(activity.getString(R.string.you_already_have_the_latest_version), update(activity));

        // A newer version whose file the engine rejects (its record count is wrong).
        serve(folder.getRoot(), 20280101, "SCEVDB 20280101\nEND 2\n");
        assertEquals(activity.getString(R.string.update_failed), update(activity));
        // A failed update leaves both the installed file and the stored version at 20270101.
        assertEquals(newer, new String(Files.readAllBytes(cur.toPath()), "US-ASCII"));
        assertEquals(20270101, PreferenceManager.getDefaultSharedPreferences(app()).getInt("LAST_SCAN_VDB_VERSION", 0));

        // With the server stopped the connection itself fails, which is reported apart from a
        // rejected file.
        server.stop();
        assertEquals(activity.getString(R.string.connect_to_update_server_failed), update(activity));

        // Cancel from the progress dialog before the download starts: no toast, nothing changes.
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work is held in the list instead of run, so the cancel lands before the
        // download begins.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        int toasts = ShadowToast.shownToastCount();
        Preference pref = activity.findPreference("update_vdb_preference");
        pref.getOnPreferenceClickListener().onPreferenceClick(pref);
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The held work runs only after the cancel, showing that a cancelled task ends with no
        // toast.
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertTrue(activity.vdbUpdateTask.isCancelled());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}

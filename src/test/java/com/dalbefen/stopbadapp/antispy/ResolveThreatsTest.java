/*
 * Checks how the dashboard resolves stored threats: each card's buttons, the resolve-all dialog,
 * the card text for each class, and the shell used for root removal. store saves a ScanResult
 * directly, so no scan runs. Levels 20, 15 and 10 feed the virus, adware and potential-issue
 * counters, and modes 1, 2 and 3 appear on a user app, a system item and a storage file. card
 * finds a row by its app_name label, click checks a button's text before pressing it, and
 * assertCounts lets a redraw run before reading the three counters.
 */
package com.dalbefen.stopbadapp.antispy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.security.model.ExecResult;
import com.dalbefen.security.model.RootShell;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.test.AppTest;
import com.stopbadapp.antispy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class ResolveThreatsTest extends AppTest {

    @Test
    public void cardButtonsUninstallIgnoreAndRemoveThreats() throws Exception {
        // installApp returns the app's file, whose path the stored result keeps.
        store("com.example.virus", "Virus App", 20, 0, 1, installApp("com.example.virus", VIRUS, false));
        store("com.example.adware", "Ad App", 15, 1, 1, installApp("com.example.adware", ADWARE, false));
        File file = storageFile("bad.apk");
        store(file.getPath(), "bad.apk", 20, 0, 3, file);
        File system = installApp("com.example.system", VIRUS, true);
        store("com.example.system", "System App", 20, 0, 2, system);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three results at level 20 and one at level 15 give "3", "1" and "0".
        assertCounts(activity, "3", "1", "0");
        ScanDatabase db = ScanDatabase.getInstance(app());

        // Uninstall only starts the system's delete screen, so the card stays until the package is
        // actually gone.
        click(activity, "Virus App", R.id.btn_master, "Uninstall");
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.virus", uninstall.getDataString());
        assertNotNull(card(activity, "Virus App"));

        // Frames now run only as the clock moves, so the fade can be seen.
        ShadowChoreographer.setPaused(true);
        // Ignoring sets status 1 and logs the event at once, so the adware counter reaches 0
        // before the card has left.
        click(activity, "Ad App", R.id.btn_slave, "Ignore");
        assertEquals(1, db.getResult("com.example.adware").status);
        assertEquals("Virus: Ad App", db.getEvents("1").get(0).name);
        assertCounts(activity, "3", "0", "0");
        // CardItemAnimator fades the card out; its view leaves the list when the fade ends.
        View ignored = card(activity, "Ad App");
        assertNotNull(ignored);
        // After 100 ms the card is part way through the fade and still listed; 500 ms more and it
        // is gone, so the fade lasts longer than 100 ms and ends by 600 ms.
        runFor(100);
        assertTrue(ignored.getAlpha() < 1f);
        assertNotNull(card(activity, "Ad App"));
        runFor(500);
        assertNull(card(activity, "Ad App"));

        // A storage file is deleted directly, and its stored result comes back with an empty
        // packageName.
        click(activity, "bad.apk", R.id.btn_master, "Remove");
        assertFalse(file.exists());
        // getEvents("2") lists newest first: this removal, then the earlier ignore.
        assertEquals("Virus: bad.apk", db.getEvents("2").get(0).name);
        assertEquals("Virus: Ad App", db.getEvents("2").get(1).name); // the removal is logged once
        assertEquals("", db.getResult(file.getPath()).packageName);
        // The virus counter drops from 3 to 2 as soon as the file is removed.
        assertCounts(activity, "2", "0", "0");
        runFor(500);
        assertNull(card(activity, "bad.apk"));

        // A system file needs root, which this host has not: the upgrade prompt shows instead.
        click(activity, "System App", R.id.btn_master, "Remove");
        // The prompt replaces the removal: the file, its card and the counters all stay as they
        // were.
        AlertDialog prompt = latestAlert();
        assertEquals(activity.getString(R.string.do_you_want_to_upgrade), dialogText(prompt, android.support.v7.appcompat.R.id.alertTitle));
        assertTrue(system.exists());
        assertNotNull(card(activity, "System App"));
        assertCounts(activity, "2", "0", "0");
    }

    /** The shell of the root removal, run as plain sh: its exit code and all its output return. */
    @Test
    public void shellCommandsReturnTheirExitCodeAndAllOutput() {
        RootShell shell = new RootShell();
        // All 20000 lines of output must come back, the last two included.
        assertTrue(shell.runCommand("seq 1 20000", false).output.endsWith("\n19999\n20000\n"));
        // The host's clock runs on without waiting, so only a long timeout waits for the shell.
        ExecResult failed = shell.runCommands(new String[]{"ls /no-such-dir"}, false,
                app().getFilesDir().getPath(), Integer.MAX_VALUE);
        // ls exits with 2 when a named directory is missing, and its message naming the directory
        // arrives on the error output.
        assertEquals(2, failed.exitCode);
        assertTrue(failed.errorOutput.contains("no-such-dir"));
    }

    @Test
    public void resolveAllCountsEachKindAndLowersTheCountersByClass() throws Exception {
        // V1, Sys, bad.apk and sysbin at level 20 make 4 viruses, ad.apk at 15 with malware 1
        // makes 1 adware, and Pua at 10 makes 1 issue.
        store("com.example.v1", "V1", 20, 0, 1, installApp("com.example.v1", VIRUS, false));
        store("com.example.sys", "Sys", 20, 0, 2, installApp("com.example.sys", VIRUS, true));
        store("com.example.pua", "Pua", 10, 0, 1, installApp("com.example.pua", PUA, false));
        File ad = storageFile("ad.apk");
        File bad = storageFile("bad.apk");
        File bin = storageFile("sysbin");
        store(ad.getPath(), "ad.apk", 15, 1, 3, ad);
        store(bad.getPath(), "bad.apk", 20, 0, 3, bad);
        store(bin.getPath(), "sysbin", 20, 0, 2, bin);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertCounts(activity, "4", "1", "1");

        Button resolveAll = activity.findViewById(R.id.btn_master);
        assertEquals("Resolve all", resolveAll.getText().toString());
        resolveAll.performClick();
        AlertDialog dialog = latestAlert();
        // Two apps (V1, Sys) are to be uninstalled, three files (ad.apk, bad.apk, sysbin) deleted
        // and one issue (Pua) ignored.
        assertEquals("You are about to:\n- uninstall 2 app(s)\n- delete 3 file(s)\n- ignore 1 issue(s)"
                + "\n\nDo you really want to continue?", dialogText(dialog, android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The issue is ignored and the storage files deleted; apps wait for the system uninstall
        // screen, and system files stay without root.
        assertCounts(activity, "3", "0", "0");
        assertEquals(1, ScanDatabase.getInstance(app()).getResult("com.example.pua").status);
        assertFalse(ad.exists());
        assertFalse(bad.exists());
        assertTrue(bin.exists());
        // The first activity started is V1's uninstall screen.
        assertEquals("package:com.example.v1", shadowOf(activity).getNextStartedActivity().getDataString());
        runFor(500);
        // After the fade, the cards of resolved threats are gone and the others remain; each name
        // doubles as the assertion message.
        for (String gone : Arrays.asList("Pua", "ad.apk", "bad.apk")) {
            assertNull(gone, card(activity, gone));
        }
        for (String kept : Arrays.asList("V1", "Sys", "sysbin")) {
            assertNotNull(kept, card(activity, kept));
        }
    }

    @Test
    public void threatCardsShowTheirClassRatingAndReasons() throws Exception {
        // store saves once, so fields set after it reach the database only in the loop below.
        ScanResult trojan = store("com.example.trojan", "Trojan", 20, 0, 1, installApp("com.example.trojan", VIRUS, false));
        trojan.minType = 1;
        trojan.typeIds = Arrays.asList(1, 2);
        // The card below shows typeIds 1 and 2 as the tollfraud and downloader reasons, and
        // threatIds 100 on Ads as the push-ads reason.
        ScanResult ads = store("com.example.ads", "Ads", 15, 2, 1, installApp("com.example.ads", ADWARE, false));
        ads.minType = 5;
        ads.threatIds = Arrays.asList(100);
        trojan.version = "1.0";
        // Level 15 with malwareCount 0 counts as a virus and rates "Virus[N/A]", which is why the
        // counters read "3", "1", "1".
        store("com.example.noads", "NoAds", 15, 0, 1, installApp("com.example.noads", ADWARE, false));
        ScanResult pua = store("com.example.pua", "Pua", 10, 0, 1, installApp("com.example.pua", PUA, false));
        pua.signatures = Arrays.asList(1);
        File file = storageFile("bad.apk");
        ScanResult stored = store(file.getPath(), "bad.apk", 20, 0, 3, file);
        stored.installDate = "2024-01-02 03:04:05";
        for (ScanResult result : Arrays.asList(trojan, ads, pua, stored)) {
            ScanDatabase.getInstance(app()).saveScanResult(result);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertCounts(activity, "3", "1", "1");

        String general = "- " + activity.getString(R.string.general_adware_behavior);
        assertCard(activity, "Trojan", "Virus[Trojan]", "- " + activity.getString(R.string.reason_tollfraud)
                + "\n- " + activity.getString(R.string.reason_downloader), general);
        assertEquals("Package: com.example.trojan", text(card(activity, "Trojan"), R.id.package_info_detail));
        assertEquals("Version: 1.0", text(card(activity, "Trojan"), R.id.version_info_detail));
        assertCard(activity, "Ads", "Adware", "- " + activity.getString(R.string.general_malicious_behavior),
                "- " + activity.getString(R.string.reason_pushads));
        assertCard(activity, "NoAds", "Virus[N/A]", "- " + activity.getString(R.string.general_malicious_behavior), general);
        assertCard(activity, "Pua", "Potential issue[N/A]", "- " + activity.getString(R.string.pua_desc), general);
        assertEquals("- " + activity.getString(R.string.privacy_finelocation), text(card(activity, "Pua"), R.id.privacy_risk_detail));
        View fileCard = card(activity, "bad.apk");
        assertEquals(file.getPath(), text(fileCard, R.id.package_info_detail));
        // A file card shows its path in place of the package name and hides the version row.
        assertEquals(View.GONE, fileCard.findViewById(R.id.version_info_detail).getVisibility());
        assertEquals("Last modified: 2024-01-02 03:04:05", text(fileCard, R.id.install_date_detail));
        // Cards are ordered by class: viruses, then adware, then potential issues.
        ViewGroup list = activity.findViewById(R.id.cards_container_rv);
        // NoAds sits among the viruses, so its row comes before the adware card, which comes
        // before Pua.
        assertTrue(list.indexOfChild(card(activity, "NoAds")) < list.indexOfChild(card(activity, "Ads")));
        assertTrue(list.indexOfChild(card(activity, "Ads")) < list.indexOfChild(card(activity, "Pua")));
    }

    /**
     * Saves at once and returns the result, so a test can change fields and save it again.
     */
    private static ScanResult store(String key, String label, int level, int malware, int mode, File file) {
        ScanResult result = new ScanResult();
        result.packageName = key;
        result.label = label;
        result.level = level;
        result.malwareCount = malware;
        result.mode = mode;
        result.path = file.getPath();
        ScanDatabase.getInstance(app()).saveScanResult(result);
        return result;
    }

    private static File storageFile(String name) throws Exception {
        File file = new File(app().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each storage file holds the VIRUS content.
            out.write(VIRUS.getBytes("US-ASCII"));
        }
        return file;
    }

    private static View card(MainActivity activity, String name) {
        ViewGroup list = activity.findViewById(R.id.cards_container_rv);
        // Rows without an app_name view are skipped, and null means no row shows the name, which
        // is how a removed card is detected.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.app_name);
            if (label != null && name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void click(MainActivity activity, String name, int button, String label) {
        Button b = card(activity, name).findViewById(button);
        // The label check makes a changed layout fail here instead of pressing the wrong action,
        // and idling runs the work the click posted.
        assertEquals(label, b.getText().toString());
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertCounts(MainActivity activity, String virus, String adware, String issues) {
        // The counters change on the next redraw, so 20 ms of clock runs before they are read.
        runFor(20);
        View screen = activity.getWindow().getDecorView();
        assertEquals(virus, text(screen, R.id.result_virus_found_n));
        assertEquals(adware, text(screen, R.id.result_adware_found_n));
        assertEquals(issues, text(screen, R.id.result_potential_issue_found_n));
    }

    private static void assertCard(MainActivity activity, String name, String rating, String malicious, String ads) {
        View card = card(activity, name);
        assertEquals(rating, text(card, R.id.security_rating));
        assertEquals(malicious, text(card, R.id.malicious_behavior_detail));
        assertEquals(ads, text(card, R.id.ad_delivery_behavior_detail));
    }
}

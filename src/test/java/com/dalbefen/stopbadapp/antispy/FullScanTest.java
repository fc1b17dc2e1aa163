/*
 * Runs real deep scans over installed test apps, then checks the stored results and the dashboard.
 * The tap only requests ScanAllService, so each test builds the service from that intent, starts
 * it, waits until it stops itself, and destroys it. The first test checks each app's stored level,
 * the counters, the status title and the definitions file left behind. The second scans twice and
 * checks that every visible row matches the activity's card list.
 */
package com.dalbefen.stopbadapp.antispy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.security.service.ScanAllService;
import com.dalbefen.test.AppTest;
import com.stopbadapp.antispy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

public class FullScanTest extends AppTest {

    @Test
    public void deepScanFindsTheVirusAndTheAdwareAndShowsThem() throws Exception {
        // One package for each outcome, which the database checks below read as level 20, 15 and
        // 0.
        installApp("com.example.virus", VIRUS, false);
        installApp("com.example.adware", ADWARE, false);
        installApp("com.example.clean", "nothing to see", false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Button deepScan = activity.findViewById(R.id.btn_master);
        assertEquals(activity.getString(R.string.deep_scan), deepScan.getText().toString());

        deepScan.performClick();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals("ACTION_SCAN_ALL", started.getAction());
        ServiceController<ScanAllService> service = Robolectric.buildService(ScanAllService.class, started).create();
        // A second tap while the scan runs starts nothing more.
        deepScan.performClick();
        assertNull(shadowOf(app()).getNextStartedService());
        service.startCommand(0, 1);
        // The scan runs on its own thread, so the test polls until the service stops itself before
        // destroying it.
        waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // The scan thread and the dashboard race for the scan's last notice, so the status title
        // may wait for the next redraw, which coming back to the dashboard gives.
        controller.pause().resume();
        // 20 ms of clock lets the redraw brought by resume run before the views are read.
        runFor(20);

        ScanDatabase db = ScanDatabase.getInstance(app());
        assertEquals(20, db.getResult("com.example.virus").level);
        ScanResult adware = db.getResult("com.example.adware");
        assertEquals(15, adware.level);
        assertTrue(adware.malwareCount > 0);
        assertEquals(0, db.getResult("com.example.clean").level);
        // The virus list and the adware list each hold exactly the one app flagged, so the clean
        // app is in neither.
        assertEquals(1, db.getVirusList().size());
        assertEquals(1, db.getAdwareList().size());

        TextView virusN = activity.findViewById(R.id.result_virus_found_n);
        TextView adwareN = activity.findViewById(R.id.result_adware_found_n);
        TextView scannedN = activity.findViewById(R.id.result_total_scanned_n);
        assertEquals("1", virusN.getText().toString());
        assertEquals("1", adwareN.getText().toString());
        // All three installed packages count as scanned, the clean one included.
        assertEquals("3", scannedN.getText().toString());
        assertEquals(activity.getString(R.string.in_danger),
                ((TextView) activity.findViewById(R.id.status_text_title)).getText().toString());
        // The scan leaves a cur.vdb definitions file in the files directory.
        assertTrue(new File(app().getFilesDir(), "cur.vdb").exists());
    }

    @Test
    public void aSecondScanReplacesTheThreatCardsRowForRow() throws Exception {
        installApp("com.example.virus", VIRUS, false);
        installApp("com.example.adware", ADWARE, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        scan((Button) activity.findViewById(R.id.btn_master));
        // With threats listed, "Deep scan" is the second button; the new scan first clears the
        // old threat cards, one adapter notice each.
        scan((Button) activity.findViewById(R.id.btn_slave));
        // 1000 ms lets the second scan's card removals and insertions settle before the rows are
        // compared.
        runFor(1000);

        ViewGroup list = activity.findViewById(R.id.cards_container_rv);
        // One row per card, and a label exactly where the card list has a ThreatItem, means no row
        // from the first scan is left or out of place.
        assertEquals(activity.cards.size(), list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.app_name);
            Object card = activity.cards.get(i);
            assertEquals(card instanceof ThreatItem, name != null);
            if (name != null) {
                assertEquals(((ThreatItem) card).scanResult.label, name.getText().toString());
            }
        }
    }

    /**
     * Requires the button to read "Deep scan", then clicks it and builds, starts and waits for the
     * service the click asked for.
     */
    private static void scan(Button deepScan) throws Exception {
        assertEquals(deepScan.getContext().getString(R.string.deep_scan), deepScan.getText().toString());
        deepScan.performClick();
        ServiceController<ScanAllService> service = Robolectric.buildService(ScanAllService.class,
                shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }
}

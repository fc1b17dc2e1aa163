/*
 * Checks which results the ignore list screen shows and which it prunes on opening. It also checks
 * how stopping one ignore, or all of them, updates the database and the view. Five results are
 * stored with DashboardTest.threat: an installed user app, an installed adware app, an uninstalled
 * package, a disabled system app, and one labelled "Not ignored". shown lays the list out and
 * reads each row's label in order.
 */
package com.dalbefen.stopbadapp.antispy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.test.AppTest;
import com.stopbadapp.antispy.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class IgnoreListTest extends AppTest {

    static List<String> shown(IgnoreListActivity activity) {
        ListView list = activity.findViewById(R.id.ignore_list);
        // Rows exist only after populateItems lays them out.
        shadowOf(list).populateItems();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.text_label)).getText().toString());
        }
        return labels;
    }

    @Test
    public void ignoreListShowsPrunesAndStopsIgnoring() throws Exception {
        ScanDatabase db = ScanDatabase.getInstance(app());
        installApp("com.example.one", VIRUS, false);
        installApp("com.example.two", ADWARE, false);
        installApp("com.example.off", VIRUS, true);
        app().getPackageManager().setApplicationEnabledSetting("com.example.off",
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        db.saveScanResult(DashboardTest.threat("com.example.one", "One", 20, 1, 1));
        db.saveScanResult(DashboardTest.threat("com.example.two", "Two", 15, 1, 1));
        db.saveScanResult(DashboardTest.threat("com.example.gone", "Gone", 20, 1, 1));
        db.saveScanResult(DashboardTest.threat("com.example.off", "Off", 20, 2, 1));
        db.saveScanResult(DashboardTest.threat("com.example.shown", "Not ignored", 20, 1, 0));

        IgnoreListActivity activity = Robolectric.buildActivity(IgnoreListActivity.class).setup().get();
        // Only the two installed, enabled apps are listed; the gone package, the disabled one and
        // "Not ignored" are not.
        assertEquals(List.of("One", "Two"), shown(activity));
        // Opening the screen prunes the gone and the disabled package: their stored results come
        // back with an empty packageName, and getEvents("10") returns two entries.
        assertEquals("", db.getResult("com.example.gone").packageName);
        assertEquals("", db.getResult("com.example.off").packageName);
        assertEquals(2, db.getEvents("10").size());

        ListView list = activity.findViewById(R.id.ignore_list);
        // Stopping one ignore sets its status back to 0 and refreshes the list at once, leaving
        // only "Two".
        list.getChildAt(0).findViewById(R.id.stop_ignore_one_button).performClick();
        assertEquals(0, db.getResult("com.example.one").status);
        assertEquals(List.of("Two"), shown(activity));

        activity.findViewById(R.id.stop_ignore_all_btn).performClick();
        // Stop-all finishes later than the click, so the test waits for the empty hint before
        // checking the database.
        waitUntil(() -> activity.findViewById(R.id.empty_hint_text).getVisibility() == View.VISIBLE);
        assertEquals(0, db.getResult("com.example.two").status);
        assertEquals(0, db.getIgnoredItems().size());
        assertEquals(View.GONE, list.getVisibility());

        // Opened again with nothing ignored: only the hint.
        IgnoreListActivity empty = Robolectric.buildActivity(IgnoreListActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_hint_text).getVisibility());
        // A screen opened with nothing ignored also hides the stop-all button.
        assertEquals(View.GONE, empty.findViewById(R.id.stop_ignore_all_btn).getVisibility());
    }
}

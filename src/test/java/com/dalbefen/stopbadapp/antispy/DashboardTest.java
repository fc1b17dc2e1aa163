/*
 * Checks the dashboard in MainActivity when it is opened from a notification. The status header
 * and counts follow the stored scan results, threat cards list only non-ignored threats and the
 * event card shows the latest alerts. The boost card takes its numbers from the SCE_BOOST_INIT_END
 * broadcast, the menu opens five screens, a weekly alarm is set and tracker hits are recorded.
 * Other tests reuse the static helpers to read card texts and build results.
 */
package com.dalbefen.stopbadapp.antispy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.security.receiver.ScheduledScanAlarmReceiver;
import com.dalbefen.test.AppTest;
import com.stopbadapp.antispy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DashboardTest extends AppTest {

    /**
     * Opening MainActivity with this action is what the tracker reports as LaunchedByNotification
     * below.
     */
    static final String NOTIFICATION_CLICKED = "com.stopbadapp.antispy.intent.action.NOTIFICATION_CLILCKED";

    /** The text of the view with this id in each card that has one, in card order. */
    static List<String> texts(MainActivity activity, int id) {
        List<String> texts = new ArrayList<>();
        ViewGroup list = activity.findViewById(R.id.cards_container_rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Cards without the view give null and are skipped, so the list holds only cards of
            // one kind.
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The key can be a package name or a file path. Only level 15 gets malwareCount 1, which is
     * the case counted in result_adware_found_n below.
     */
    public static ScanResult threat(String key, String label, int level, int mode, int status) {
        ScanResult result = new ScanResult();
        result.packageName = key;
        result.label = label;
        result.level = level;
        result.mode = mode;
        result.status = status;
        result.malwareCount = level == 15 ? 1 : 0;
        return result;
    }

    @Test
    public void dashboardShowsTheStoredThreatsTheLastEventsAndTheBoostCardAndOffersTheMenu() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("scheduled_scan_list", app().getString(R.string.pref_description_once_a_week)).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(NOTIFICATION_CLICKED)).setup();
        MainActivity activity = controller.get();
        // Before any result is stored, the header asks for attention with a never-scanned subtitle
        // and shows no viruses.
        assertEquals(app().getString(R.string.need_attention), text(activity, R.id.status_text_title));
        assertEquals(app().getString(R.string.never_scanned), text(activity, R.id.status_text_subtitle));
        assertEquals("0", text(activity, R.id.result_virus_found_n));

        installApp("com.example.virus", VIRUS, false);
        installApp("com.example.ignored", PUA, false);
        ScanDatabase db = ScanDatabase.getInstance(app());
        // The first two results have status 0 and show as threats. The third has status 1, like
        // the ignored result in InstallScanTest, and is left out of both the counts and the card
        // list.
        db.saveScanResult(threat("com.example.virus", "Bad App", 20, 1, 0));
        db.saveScanResult(threat("/sdcard/Download/ads.apk", "ads.apk", 15, 3, 0));
        db.saveScanResult(threat("com.example.ignored", "Ignored App", 10, 1, 1));
        // The event card lists the newest alert first, so event 4 is its first line and event 2
        // its third.
        for (int i = 1; i <= 4; i++) {
            db.addAlert(101, "Virus", "event " + i);
        }
        // The dashboard measures the boost on its own thread when it comes back; that measurement
        // (nothing to free here) lands first, then this one (running apps need process memory,
        // which Robolectric does not give).
        AtomicBoolean measured = new AtomicBoolean();
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                measured.set(true);
            }
        }, new IntentFilter("com.stopbadapp.antispy.intent.action.SCE_BOOST_INIT_END"));
        // Coming back to the dashboard reloads the stored results that are asserted below.
        controller.pause().resume();
        waitUntil(measured::get);
        // This broadcast carries 300 MB and 2 apps, which the boost card shows once it has been
        // handled.
        app().sendBroadcast(new Intent("com.stopbadapp.antispy.intent.action.SCE_BOOST_INIT_END")
                .putExtra("EXTRA_BOOST_MEM", 300).putExtra("EXTRA_BOOST_APP", 2));
        waitUntil(() -> texts(activity, R.id.mem_n).contains("300 MB") && texts(activity, R.id.app_n).contains("2"));

        assertEquals(app().getString(R.string.in_danger), text(activity, R.id.status_text_title));
        assertEquals(app().getString(R.string.virus_found), text(activity, R.id.status_text_subtitle));
        assertEquals("1", text(activity, R.id.result_virus_found_n));
        assertEquals("1", text(activity, R.id.result_adware_found_n));
        assertEquals("0", text(activity, R.id.result_potential_issue_found_n));
        // Only the two non-ignored threats get cards, in this order.
        assertEquals(List.of("Bad App", "ads.apk"), texts(activity, R.id.app_name));
        assertEquals(List.of("Virus: event 4"), texts(activity, R.id.event_desc1));
        assertEquals(List.of("Virus: event 2"), texts(activity, R.id.event_desc3));
        assertEquals(List.of("2"), texts(activity, R.id.app_n));

        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(5, menu.size());
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            // Each item starts one activity. An intent with no component is read by its action,
            // and the last item is a chooser that wraps a send intent.
            assertTrue(activity.onOptionsItemSelected(menu.getItem(i)));
            Intent started = shadowOf(activity).getNextStartedActivity();
            opened.add(started.getComponent() != null ? started.getComponent().getClassName()
                    : started.getAction() + " " + ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        }
        assertEquals(List.of(IgnoreListActivity.class.getName(), EventViewerActivity.class.getName(),
                "com.android.settings.ManageApplications", SettingsActivity.class.getName(),
                Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND), opened);

        // The weekly preference set at the start gives a Saturday 20:00 alarm aimed at
        // ScheduledScanAlarmReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(Calendar.SATURDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(ScheduledScanAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The first hit is the Dashboard screen view, and the next is the event for a launch from
        // a notification.
        List<Map<String, String>> hits = app().getTracker().hits;
        assertEquals("screenview", hits.get(0).get("&t"));
        assertEquals("Dashboard", hits.get(0).get("&cd"));
        assertEquals("LaunchedByNotification", hits.get(1).get("&ea"));
    }
}

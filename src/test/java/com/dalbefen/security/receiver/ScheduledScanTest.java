/*
 * Checks the scheduled scan cycle. Choosing a frequency in SettingsActivity sets one alarm at
 * 20:00, and choosing Off cancels it. Firing the alarm records the run time in alarm_prefs, starts
 * ScanAllService with ACTION_SCHEDULED_SCAN and sets the next slot.
 * ScheduledScanAlarmReceiver.scheduleScan picks the slot from the mode and the last recorded run,
 * and no scan is started while ScanAllService is marked as running.
 */
package com.dalbefen.security.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.security.service.ScanAllService;
import com.dalbefen.stopbadapp.antispy.SettingsActivity;
import com.dalbefen.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class ScheduledScanTest extends AppTest {

    /**
     * Robolectric's alarm manager keeps every alarm that was set, and the tests read that list
     * instead of waiting for real time to pass.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Turns the earliest pending alarm's trigger time into a Calendar, so day and hour are
     * compared in the local zone.
     */
    private static Calendar nextAlarm() {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().peekNextScheduledAlarm().triggerAtTime);
        return at;
    }

    /** Opens the list preference's dialog and picks the entry, as the user does. */
    private static void choose(SettingsActivity settings, String entry) {
        ListPreference list = (ListPreference) settings.findPreference("scheduled_scan_list");
        list.performClick(settings.getPreferenceScreen());
        // The looper is idled after the click so the dialog is shown, and again after the item
        // click so the new value is stored and its change handling runs.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item position is the index of the value, so the entry passed in must be one of the
        // list's values.
        dialog.getListView().performItemClick(null, list.findIndexOfValue(entry), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(entry, list.getValue());
    }

    @Test
    public void dailyAlarmRunsTheScheduledScanAndSetsTheNextOne() throws Exception {
        installApp("com.example.virus", VIRUS, false);
        installApp("com.example.clean", "nothing here", false);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With no run recorded, the daily slot is today at 20:00, even when that hour has already
        // passed.
        choose(settings, "Once a day");
        assertEquals(1, alarms().getScheduledAlarms().size());
        Calendar today = Calendar.getInstance();
        assertEquals(20, nextAlarm().get(Calendar.HOUR_OF_DAY));
        assertEquals(today.get(Calendar.DAY_OF_YEAR), nextAlarm().get(Calendar.DAY_OF_YEAR));

        long before = System.currentTimeMillis();
        // The first trigger time is kept so that the wait below can tell the rescheduled alarm
        // from the one that fired.
        long first = alarms().peekNextScheduledAlarm().triggerAtTime;
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        // The wait ends once the receiver has started the scan and replaced the fired alarm with a
        // single new one.
        waitUntil(() -> shadowOf(app()).peekNextStartedService() != null && alarms().getScheduledAlarms().size() == 1
                && alarms().peekNextScheduledAlarm().triggerAtTime != first);
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals("ACTION_SCHEDULED_SCAN", started.getAction());
        SharedPreferences prefs = app().getSharedPreferences("alarm_prefs", Context.MODE_PRIVATE);
        assertTrue(prefs.getLong("SchedScanAlarmLastRun", 0) >= before);
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Having just run, the daily slot moves on to tomorrow at 20:00.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), nextAlarm().get(Calendar.DAY_OF_YEAR));
        assertEquals(20, nextAlarm().get(Calendar.HOUR_OF_DAY));

        // The receiver only queued the service start, so the scan is run by hand. Of the two
        // installed apps, only the virus is listed.
        ServiceController<ScanAllService> service = Robolectric.buildService(ScanAllService.class, started).create();
        service.startCommand(0, 1);
        waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertEquals(1, ScanDatabase.getInstance(app()).getVirusList().size());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(nm).getNotification(10003);
        assertEquals("Scheduled scan", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Threats were found. Tap to see them.", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Off leaves no alarm pending.
        choose(settings, "Off");
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmDuringARunningScanStartsNoneAndMovesOnADay() throws Exception {
        // The running flag makes the alarm start nothing. The last run is set two days back, so
        // that run alone would not push the daily slot past today.
        setStatic("com.dalbefen.security.service.ScanAllService", "running", true);
        app().getSharedPreferences("alarm_prefs", Context.MODE_PRIVATE).edit()
                .putLong("SchedScanAlarmLastRun", System.currentTimeMillis() - 2 * 86400000L).commit();
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("scheduled_scan_list", "Once a day").commit();
        // The explicit intent reaches the receiver class directly. The new alarm appearing is the
        // sign that the receiver has finished.
        app().sendBroadcast(new Intent(app(), ScheduledScanAlarmReceiver.class));
        waitUntil(() -> !alarms().getScheduledAlarms().isEmpty());
        assertNull(shadowOf(app()).peekNextStartedService());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), nextAlarm().get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void modesPickTheirSlotAndMoveOnAfterARunInTheLastDay() {
        ScheduledScanAlarmReceiver.scheduleScan(app(), ScheduledScanAlarmReceiver.MODE_OFF);
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // Never run: this month's slot, the 1st at 20:00, even when passed (it then fires at once).
        Calendar slot = Calendar.getInstance();
        slot.set(Calendar.DAY_OF_MONTH, 1);
        ScheduledScanAlarmReceiver.scheduleScan(app(), ScheduledScanAlarmReceiver.MODE_MONTHLY);
        assertEquals(slot.get(Calendar.DAY_OF_YEAR), nextAlarm().get(Calendar.DAY_OF_YEAR));
        assertEquals(20, nextAlarm().get(Calendar.HOUR_OF_DAY));

        // A run in the last day moves each mode one period on.
        ScheduledScanAlarmReceiver.recordRun(app());
        ScheduledScanAlarmReceiver.scheduleScan(app(), ScheduledScanAlarmReceiver.MODE_MONTHLY);
        slot.add(Calendar.MONTH, 1);
        assertEquals(slot.get(Calendar.DAY_OF_YEAR), nextAlarm().get(Calendar.DAY_OF_YEAR));
        slot = Calendar.getInstance();
        // Setting DAY_OF_WEEK stays within the current week, so this is this week's Saturday. The
        // recent run moves the weekly slot seven days on.
        slot.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        slot.add(Calendar.DAY_OF_MONTH, 7);
        ScheduledScanAlarmReceiver.scheduleScan(app(), ScheduledScanAlarmReceiver.MODE_WEEKLY);
        assertEquals(slot.get(Calendar.DAY_OF_YEAR), nextAlarm().get(Calendar.DAY_OF_YEAR));
        assertEquals(20, nextAlarm().get(Calendar.HOUR_OF_DAY));

        // A run two days ago does not: this week's Saturday.
        app().getSharedPreferences("alarm_prefs", Context.MODE_PRIVATE).edit()
                .putLong("SchedScanAlarmLastRun", System.currentTimeMillis() - 2 * 86400000L).commit();
        ScheduledScanAlarmReceiver.scheduleScan(app(), ScheduledScanAlarmReceiver.MODE_WEEKLY);
        // Taking the seven days off again gives this week's Saturday.
        slot.add(Calendar.DAY_OF_MONTH, -7);
        assertEquals(slot.get(Calendar.DAY_OF_YEAR), nextAlarm().get(Calendar.DAY_OF_YEAR));
    }
}

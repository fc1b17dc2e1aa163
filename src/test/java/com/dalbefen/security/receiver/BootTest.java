/*
 * Checks what the boot-completed broadcast does when the ongoing notification switch is on and a
 * weekly scan is chosen. It stores the boot time in the default preferences, posts an ongoing
 * status notification built from the stored scan results, and sets the weekly scan alarm. The test
 * waits for the boot time before it reads the notification and the alarm.
 */
package com.dalbefen.security.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.test.AppTest;

import org.junit.Test;

import java.util.Calendar;

public class BootTest extends AppTest {

    @Test
    public void bootShowsTheStatusSchedulesTheScanAndStoresTheBootTime() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        prefs.edit().putBoolean("ongoing_notification_switch", true)
                .putString("scheduled_scan_list", "Once a week").commit();
        // The one stored result has level 15 and a single malware count. That is what makes the
        // status read as needing attention for adware.
        ScanResult adware = new ScanResult();
        adware.packageName = "com.example.adware";
        adware.level = 15;
        adware.malwareCount = 1;
        ScanDatabase.getInstance(app()).saveScanResult(adware);

        long before = System.currentTimeMillis();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Zero is the default, so any stored boot time ends the wait. The bound check then shows
        // that the time was taken during this broadcast.
        waitUntil(() -> prefs.getLong("shared_pref_boot_ts", 0) != 0);
        long bootTs = prefs.getLong("shared_pref_boot_ts", 0);
        assertTrue(bootTs >= before && bootTs <= System.currentTimeMillis());

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification status = shadowOf(nm).getNotification(10006);
        assertEquals("Needs attention", status.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Adware was found.", status.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((status.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf(am).peekNextScheduledAlarm().triggerAtTime);
        // With Once a week chosen, the next alarm falls on a Saturday at 20:00.
        assertEquals(Calendar.SATURDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
    }
}

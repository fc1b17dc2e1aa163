/*
 * Checks that the settings checkbox for the ongoing notification posts a persistent status
 * notification summarising stored results, and removes it again when unchecked. One adware result
 * at level 15 and one virus at level 20 are stored, so the status must read "In danger" with the
 * virus text.
 */
package com.dalbefen.stopbadapp.antispy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.CheckBoxPreference;

import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OngoingNotificationTest extends AppTest {

    private static void store(String packageName, int level, int malwareCount) {
        ScanResult result = new ScanResult();
        result.packageName = packageName;
        result.level = level;
        result.malwareCount = malwareCount;
        ScanDatabase.getInstance(app()).saveScanResult(result);
    }

    @Test
    public void settingsSwitchShowsTheStatusAndTakesItAway() {
        store("com.example.adware", 15, 1);
        store("com.example.virus", 20, 0);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBoxPreference ongoing = (CheckBoxPreference) settings.findPreference("ongoing_notification_switch");
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

        // The first click checks the box and posts under id 10006, the id the removal check below
        // also reads.
        ongoing.performClick(settings.getPreferenceScreen());
        assertTrue(ongoing.isChecked());
        Notification status = shadowOf(nm).getNotification(10006);
        assertEquals("In danger", status.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Viruses were found.", status.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // FLAG_ONGOING_EVENT must be set on the posted notification.
        assertTrue((status.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // The second click unchecks the box, and nothing remains under that id.
        ongoing.performClick(settings.getPreferenceScreen());
        assertNull(shadowOf(nm).getNotification(10006));
    }
}

/*
 * Checks the two mails the app builds: the dashboard menu's feedback mail with a device and threat
 * report, and the settings screen's volunteer translator mail. Each opens a chooser around an
 * ACTION_SEND intent. sentMail unwraps that intent, checks its recipient and subject, and returns
 * the mail for the body checks. Threat results are stored directly, so no scan runs.
 */
package com.dalbefen.stopbadapp.antispy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.test.AppTest;
import com.stopbadapp.antispy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MailTest extends AppTest {

    /**
     * The label is the key plus " label", so a report line shows both, and mode picks the app kind
     * the report names: 1 gives "User App" and 2 gives "System App" below.
     */
    private static ScanResult threat(String key, int level, int mode, String path) {
        ScanResult result = new ScanResult();
        result.packageName = key;
        result.label = key + " label";
        result.level = level;
        result.mode = mode;
        result.path = path;
        return result;
    }

    /** The ACTION_SEND mail inside the chooser the activity started last. */
    private static Intent sentMail(android.app.Activity activity, String subject) {
        // The chooser carries the subject as its title and the mail under EXTRA_INTENT, and both
        // must name the same subject.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(subject, chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        return mail;
    }

    @Test
    public void feedbackMailCarriesTheDeviceAndTheThreatReport() {
        ScanDatabase db = ScanDatabase.getInstance(app());
        db.saveScanResult(threat("com.example.virus", 20, 1, "/data/app/virus.apk"));
        db.saveScanResult(threat("/system/bin/adware", 15, 2, "/system/bin/adware"));
        db.saveScanResult(threat("com.example.clean", 0, 1, "/data/app/clean.apk"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears the activities started during setup, so the next started activity is the chooser.
        shadowOf(app()).clearNextStartedActivities();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_feedback));
        String text = sentMail(activity, "Feedback[App Feedback]").getStringExtra(Intent.EXTRA_TEXT);
        // The device model appears on a line of its own in the body.
        assertTrue(text.contains("\n" + Build.MODEL + "\n"));
        // Each report line joins key, label, install date, app kind, class and path with " - ":
        // level 20 reads "Malware", 15 reads "Greyware", and an unset date prints as zeros.
        assertTrue(text.contains("com.example.virus - com.example.virus label - 0000-00-00 00:00:00 - User App"
                + " - Malware - /data/app/virus.apk\n"));
        assertTrue(text.contains("/system/bin/adware - /system/bin/adware label - 0000-00-00 00:00:00 - System App"
                + " - Greyware - /system/bin/adware\n"));
        // A level-0 result is left out of the report.
        assertFalse(text.contains("com.example.clean"));
        assertEquals(activity.getString(R.string.your_feedback_is_appreciated), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void translatorMailFromSettingsAsksForTheLanguage() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Uses SettingsTest.tap to click the preference by its key.
        SettingsTest.tap(activity, "volunteer_translator_preference");
        Intent mail = sentMail(activity, "Volunteer translator[App Feedback]");
        assertEquals(activity.getString(R.string.improve_which_lang), mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.translate_appreciate), ShadowToast.getTextOfLatestToast());
    }
}

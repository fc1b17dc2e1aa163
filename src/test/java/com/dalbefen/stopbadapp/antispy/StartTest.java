/*
 * Checks that SplashActivity finishes and hands over to MainActivity, keeping the launch intent's
 * action and extras. It also checks the ongoing notification that MainActivity posts when its
 * switch preference is on: tapping it leads back through SplashActivity, which passes on the
 * notification's own action. launch fails the test unless the splash finishes and starts
 * MainActivity.
 */
package com.dalbefen.stopbadapp.antispy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.dalbefen.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    /** Starts SplashActivity with the intent and returns the intent it started. */
    static Intent launch(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        // getNextStartedActivity removes the intent from the queue, so each launch reads only the
        // intent its own splash started.
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void splashHandsActionAndExtrasToTheDashboardAlsoFromTheNotification() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra("EXTRA_PACKAGENAME", "com.example.app");
        Intent main = launch(launcher);
        assertEquals(Intent.ACTION_MAIN, main.getAction());
        assertEquals("com.example.app", main.getStringExtra("EXTRA_PACKAGENAME"));

        // The switch is turned on before MainActivity is built. The notification is then looked up
        // under the id the test expects.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("ongoing_notification_switch", true).commit();
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Notification status = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(10006);
        // getSavedIntent gives the intent wrapped in the notification's content PendingIntent.
        Intent clicked = shadowOf(status.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), clicked.getComponent().getClassName());
        // Relaunching that intent through the splash shows the notification action, spelled as it
        // stands, reaching MainActivity.
        assertEquals("com.stopbadapp.antispy.intent.action.NOTIFICATION_CLILCKED", launch(clicked).getAction());
    }
}

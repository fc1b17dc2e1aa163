/*
 * Checks that a running deep scan offers, after exactly 20 seconds of main-looper time, to go on
 * in the background, and that accepting sends the user home with a toast. The button tap only asks
 * for the service. The test creates the service itself, so the scan counts as running without its
 * thread running. The looper clock then moves in two steps to pin the deadline between 19 and 20
 * seconds.
 */
package com.dalbefen.stopbadapp.antispy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.dalbefen.security.service.ScanAllService;
import com.dalbefen.test.AppTest;
import com.stopbadapp.antispy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class DeepScanPromptTest extends AppTest {

    @Test
    public void twentySecondsIntoADeepScanADialogOffersToGoHome() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_master).performClick();
        // The system creates the service: the scan is running (its scan thread, started by
        // startCommand, would end long before 20 s of looper time in this test).
        ServiceController<ScanAllService> service = Robolectric.buildService(ScanAllService.class,
                shadowOf(app()).getNextStartedService()).create();

        // No dialog at 19 s and one at 20 s together bracket the timeout, so moving the delay
        // either way fails one of the two checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertNull(latestAlert());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog prompt = latestAlert();
        assertTrue(prompt.isShowing());
        assertEquals(app().getString(R.string.perform_scan_in_the_background),
                dialogText(prompt, android.R.id.message));

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The home intent and the toast appear only once the work the positive button queued on
        // the main thread has run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(app().getString(R.string.toast_scan_is_ongoing), ShadowToast.getTextOfLatestToast());
        // Destroying the service closes the lifecycle that create() opened above.
        service.destroy();
    }
}

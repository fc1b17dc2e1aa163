/*
 * Drives SbAlertDialogActivity through a phishing warning and a malware warning, each built by
 * warning from intent extras, and checks the title and what each button does. On the phishing
 * warning, btn_master finishes the activity and then starts a VIEW of about:blank in the browser
 * named by the extras. On the malware warning, btn_slave finishes the activity and starts nothing.
 */
package com.dalbefen.stopbadapp.antispy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.dalbefen.test.AppTest;
import com.stopbadapp.antispy.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SafeBrowsingWarningTest extends AppTest {

    /**
     * The tag picks the warning's title. The two browser extras name the component that the
     * phishing path later starts. setup() runs the activity through create, start and resume
     * before it is returned.
     */
    private static SbAlertDialogActivity warning(String tag) {
        Intent intent = new Intent(app(), SbAlertDialogActivity.class)
                .putExtra("sb_result_intent_extra_tag", tag)
                .putExtra("sb_result_intent_extra_browser_package", "org.example.browser")
                .putExtra("sb_result_intent_extra_browser_activity", "org.example.browser.Main");
        return Robolectric.buildActivity(SbAlertDialogActivity.class, intent).setup().get();
    }

    @Test
    public void phishingWarningOpensTheNamedBrowserAndMalwareWarningCloses() throws Exception {
        SbAlertDialogActivity phishing = warning("phishing");
        assertEquals(phishing.getString(R.string.sb_warning_title_phishing_website),
                ((TextView) phishing.findViewById(R.id.title)).getText().toString());
        phishing.findViewById(R.id.btn_master).performClick();
        assertTrue(phishing.isFinishing());
        // The browser start is awaited instead of read at once, because it may follow the click
        // only after queued main-looper work. waitUntil gives up after 30 s.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("about:blank", open.getDataString());
        assertEquals(new ComponentName("org.example.browser", "org.example.browser.Main"), open.getComponent());
        // The browser package is also passed as the extra com.android.browser.application_id, not
        // only as the component.
        assertEquals("org.example.browser", open.getStringExtra("com.android.browser.application_id"));

        SbAlertDialogActivity malware = warning("malware");
        assertEquals(malware.getString(R.string.sb_warning_title_malicious_website),
                ((TextView) malware.findViewById(R.id.title)).getText().toString());
        malware.findViewById(R.id.btn_slave).performClick();
        assertTrue(malware.isFinishing());
        // getNextStartedActivity already took the phishing intent off the queue. So null here
        // shows that the malware path started nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}

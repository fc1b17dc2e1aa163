/*
 * Checks WebViewPsActivity. It loads a fixed tracker URL into its WebView, finishes on a
 * main-frame load error, and hands clicked links to outside activities. browserFor registers a
 * browser only for exact URLs. With checkActivities on, just those intents resolve, so the market
 * link has no handler and the client falls back to its web form. The tracker's in-memory hits list
 * shows that opening the web link records one screen-view hit. The hit count after both links
 * shows that the market fallback records none.
 */
package com.dalbefen.stopbadapp.antispy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalbefen.security.WAApplication;
import com.dalbefen.test.AppTest;
import com.stopbadapp.antispy.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.Map;

public class WebViewPsTest extends AppTest {

    /**
     * The resolve info is keyed by an ACTION_VIEW intent for exactly this URL. Any other URL stays
     * unresolved.
     */
    private static void browserFor(String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    /**
     * isForMainFrame returns true, which is the case in which the client closes the activity. The
     * other methods only fill out the interface.
     */
    private static WebResourceRequest mainFrameRequest() {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://app.adjust.com/TRACKER_TOKEN"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void pageLoadsLinksOpenOutsideAndALoadErrorCloses() {
        WebViewPsActivity activity = Robolectric.buildActivity(WebViewPsActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview_ps);
        assertEquals("https://app.adjust.com/TRACKER_TOKEN", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The error argument is null. The activity finishes on the main-frame request alone.
        client.onReceivedError(webView, mainFrameRequest(), null);
        assertTrue(activity.isFinishing());

        // Only a browser is installed: a web link opens in it, a market link falls back to the web.
        shadowOf(app()).checkActivities(true);
        browserFor("https://www.example.org/page");
        browserFor("https://play.google.com/store/apps/details?id=org.example.app");
        // A fresh activity is needed, because the first one has finished.
        activity = Robolectric.buildActivity(WebViewPsActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview_ps);
        client = shadowOf(webView).getWebViewClient();
        // The number of hits recorded so far. Indexes and counts below then refer only to the
        // links tapped next.
        int hits = WAApplication.getInstance().getTracker().hits.size();

        // true means the link is taken away from the WebView and opened outside instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.example.org/page"));
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals("https://www.example.org/page", opened.getDataString());
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(activity.isFinishing());
        // The hit at the old count is the first new one. The screen name under "&cd" comes from
        // the tracker's set values, merged into the hit when it is sent.
        Map<String, String> hit = WAApplication.getInstance().getTracker().hits.get(hits);
        assertEquals("WebViewPS", hit.get("&cd"));
        assertEquals("screenview", hit.get("&t"));

        // The return value is not checked; only the intent that was started is checked.
        client.shouldOverrideUrlLoading(webView, "market://details?id=org.example.app");
        assertEquals("https://play.google.com/store/apps/details?id=org.example.app",
                shadowOf(app()).getNextStartedActivity().getDataString());
        assertEquals(hits + 1, WAApplication.getInstance().getTracker().hits.size());
    }
}

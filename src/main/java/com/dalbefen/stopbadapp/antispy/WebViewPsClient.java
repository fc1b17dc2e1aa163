/*
 * Keeps the WebView screen from navigating inside itself. Each link the page opens is handed to
 * another app through ACTION_VIEW, and the activity then finishes. A screen view is sent to the
 * analytics tracker only when that outside app started.
 */
package com.dalbefen.stopbadapp.antispy;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalbefen.security.WAApplication;

final class WebViewPsClient extends WebViewClient
{

    final WebViewPsActivity activity;

    WebViewPsClient(WebViewPsActivity webviewpsactivity)
    {
        activity = webviewpsactivity;
    }

    public final void onReceivedError(WebView webview, WebResourceRequest webresourcerequest, WebResourceError webresourceerror)
    {
        // Only the page itself failing closes the activity; a failed subresource does not.
        if (webresourcerequest.isForMainFrame())
            activity.finish();
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        Uri uri = Uri.parse(s);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the opened activity out of the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try
        {
           activity.startActivity(intent);
           Tracker tracker = WAApplication.getInstance().getTracker();
           tracker.set("&cd", "WebViewPS");
           tracker.send((new HitBuilders.ScreenViewBuilder()).build());
        }
        catch(ActivityNotFoundException activitynotfoundexception)
        {
            try
            {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s.replaceFirst("market://", "https://play.google.com/store/apps/"))));
            }
            catch(ActivityNotFoundException noBrowser)
            {
            }
        }
        // Runs whether or not anything could be opened, so the screen always closes after a link
        // is tapped.
        activity.finish();
        // The link is handled outside, so the finishing WebView does not load it too.
        return true;
    }
}

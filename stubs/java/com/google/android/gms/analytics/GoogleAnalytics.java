/*
 * Stand-in for the Play services analytics entry point that WAApplication.getTracker calls.
 * Nothing is sent anywhere: trackers keep their hits in memory.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    /**
     * The one instance of this process.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * A new tracker.
     */
    public Tracker newTracker() {
        // Takes no tracking id, unlike the library's newTracker(String).
        return new Tracker();
    }
}

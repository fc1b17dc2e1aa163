/*
 * Stand-in for the shrunk Play services analytics entry point (GoogleAnalytics) that
 * WAApplication.getTracker calls. Nothing is sent anywhere: trackers keep their hits in memory.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class h {

    private static h instance;

    /**
     * The one instance of this process.
     */
    public static synchronized h a(Context context) {
        if (instance == null) {
            instance = new h();
        }
        return instance;
    }

    /**
     * A new tracker.
     */
    public r b() {
        return new r();
    }
}

/*
 * Stand-in for the shrunk Play services event hit builder (HitBuilders.EventBuilder).
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class l {

    private final Map<String, String> hit = new HashMap<String, String>();

    public l() {
        hit.put("&t", "event");
    }

    /** Sets the event category. */
    public l a(String category) {
        hit.put("&ec", category);
        return this;
    }

    /** Sets the event action. */
    public l b(String action) {
        hit.put("&ea", action);
        return this;
    }

    /** Sets any other key, e.g. "&el" (the event label). */
    public l a(String key, String value) {
        hit.put(key, value);
        return this;
    }

    /**
     * Builds the hit: the keys and values given.
     */
    public Map<String, String> a() {
        return new HashMap<String, String>(hit);
    }
}

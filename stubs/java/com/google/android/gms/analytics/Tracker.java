/*
 * Stand-in for the Play services analytics tracker, used by WAApplication,
 * MainActivity and WebViewPsClient. It keeps the values set on it and records each hit it is
 * sent, in memory.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    /** The values set on this tracker, e.g. "&cd" (screen name). */
    public final Map<String, String> values = new HashMap<String, String>();
    /** Every hit sent, each with the tracker's values at the time of sending. */
    public final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The two switches WAApplication sets at creation. */
    public boolean switchA;
    public boolean switchB;

    public void a(boolean enabled) {
        switchA = enabled;
    }

    public void b(boolean enabled) {
        switchB = enabled;
    }

    /**
     * Sets a value that every later hit carries.
     */
    public void set(String key, String value) {
        values.put(key, value);
    }

    /**
     * Sends a hit: records the tracker's values with the hit's own on top.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<String, String>(values);
        sent.putAll(hit);
        hits.add(sent);
    }
}

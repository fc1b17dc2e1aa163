/*
 * Stand-in for the shrunk Play services screen-view hit builder (HitBuilders.ScreenViewBuilder).
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class o {

    /**
     * Builds the hit: a screen view.
     */
    public Map<String, String> a() {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("&t", "screenview");
        return hit;
    }
}

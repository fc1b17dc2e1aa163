/*
 * Pairs an AppInfo with a flagged boolean; both public fields stay freely reassignable after
 * construction.
 */
package com.dalbefen.security.d;

import com.dalbefen.security.model.AppInfo;

public final class ThreatEvent {

    public AppInfo threat;
    public boolean flagged = false;

    public ThreatEvent(AppInfo threat, boolean flagged) {
        this.threat = threat;
        this.flagged = flagged;
    }

}

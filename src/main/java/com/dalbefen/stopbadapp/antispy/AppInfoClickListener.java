/*
 * Dialog button handler that opens the system details screen for a threat. It reads the context
 * and the threat path through its parent prompt listener and that listener's owner adapter.
 */
package com.dalbefen.stopbadapp.antispy;

import android.content.DialogInterface;

import com.dalbefen.security.util.ScanUtils;

final class AppInfoClickListener implements DialogInterface.OnClickListener {
    final SystemTrojanPromptListener parent;

    AppInfoClickListener(SystemTrojanPromptListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ScanUtils.openAppDetails(parent.owner.context, parent.threat.path);
    }
}

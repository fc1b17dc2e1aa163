/*
 * Handles a click on a system trojan threat by opening a second dialog explaining that it cannot
 * be removed without root. That dialog's app info button uses AppInfoClickListener, which reads
 * this listener's threat and owner to open the threat's details screen.
 */
package com.dalbefen.stopbadapp.antispy;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.stopbadapp.antispy.R;

final class SystemTrojanPromptListener implements DialogInterface.OnClickListener {
    final ThreatItem threat;
    final ScanCardAdapter owner;

    SystemTrojanPromptListener(ScanCardAdapter owner, ThreatItem threat) {
        this.owner = owner;
        this.threat = threat;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new AlertDialog.Builder(owner.context)
                .setTitle(R.string.remove_sytstem_trojan_no_root_title)
                .setMessage(R.string.remove_system_trojan_no_root_msg)
                .setPositiveButton(R.string.app_info, new AppInfoClickListener(this))
                .create().show();
    }
}

package com.dalbefen.stopbadapp.antispy;

import android.content.DialogInterface;

import com.stopbadapp.antispy.R;

/**
 * Opens a second dialog explaining removal without root. It offers the app info page for the
 * captured threat.
 */
final class SystemTrojanPromptListener implements DialogInterface.OnClickListener {
    final ThreatItem threat;
    final ScanCardAdapter owner;

    SystemTrojanPromptListener(ScanCardAdapter owner, ThreatItem threat) {
        this.owner = owner;
        this.threat = threat;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new android.support.v7.a.r(owner.context)
                .a(R.string.remove_sytstem_trojan_no_root_title)
                .b(R.string.remove_system_trojan_no_root_msg)
                .a(R.string.app_info, new AppInfoClickListener(this))
                .a().show();
    }
}

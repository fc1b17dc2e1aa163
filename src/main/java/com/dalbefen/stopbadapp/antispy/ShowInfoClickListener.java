/*
 * Dialog button handler that opens the app's store listing through ScanUtils, using its owner
 * adapter's context.
 */
package com.dalbefen.stopbadapp.antispy;

import android.content.DialogInterface;

import com.dalbefen.security.util.ScanUtils;

final class ShowInfoClickListener implements DialogInterface.OnClickListener {
    final ScanCardAdapter owner;

    ShowInfoClickListener(ScanCardAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ScanUtils.openStoreListing(owner.context);
    }
}

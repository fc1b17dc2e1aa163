/*
 * On any dialog button, whatever whichButton is, clears the owning ScanCardAdapter's dialogShown
 * flag.
 */
package com.dalbefen.stopbadapp.antispy;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

    final ScanCardAdapter owner;

    DialogDismissListener(ScanCardAdapter adapter) {
        owner = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        owner.dialogShown = false;
    }
}

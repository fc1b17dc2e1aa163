/*
 * Maps a click on either action button of the scan card to an adapter action by comparing the
 * button's current label with string resources. A deep_scan label starts a scan, a resolve_all
 * label shows the resolve-all dialog, and any other label does nothing. The master and slave
 * handlers behave the same.
 */
package com.dalbefen.stopbadapp.antispy;

import android.widget.Button;

import com.stopbadapp.antispy.R;

final class ButtonActionListener implements ScanActionListener {
    final ScanCardAdapter owner;

    ButtonActionListener(ScanCardAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onMasterAction(Button button) {
        // contentEquals compares the resource string with the button's CharSequence text, so the
        // label must match the localized string exactly.
        if (owner.context.getResources().getString(R.string.deep_scan).contentEquals(button.getText())) {
            owner.startScan();
        } else if (owner.context.getResources().getString(R.string.resolve_all).contentEquals(button.getText())) {
            ScanCardAdapter.showResolveAllDialog(owner);
        }
    }

    @Override
    public final void onSlaveAction(Button button) {
        if (owner.context.getResources().getString(R.string.deep_scan).contentEquals(button.getText())) {
            owner.startScan();
        } else if (owner.context.getResources().getString(R.string.resolve_all).contentEquals(button.getText())) {
            ScanCardAdapter.showResolveAllDialog(owner);
        }
    }
}

/*
 * Maps a click on a threat row's action button to an adapter action by comparing the button's
 * current label with string resources. An uninstall or remove label resolves the threat, an ignore
 * label ignores it, and any other label does nothing. The master and slave handlers behave the
 * same.
 */
package com.dalbefen.stopbadapp.antispy;

import android.widget.Button;

import com.stopbadapp.antispy.R;

final class ThreatButtonListener implements AppActionListener {
    final ScanCardAdapter owner;

    ThreatButtonListener(ScanCardAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onMasterAction(Button button, ThreatItem item) {
        // Uninstall and remove lead to the same resolveThreat call, so the adapter decides how to
        // resolve the threat from the item itself.
        if (owner.context.getResources().getString(R.string.uninstall).contentEquals(button.getText())
                || owner.context.getResources().getString(R.string.remove).contentEquals(button.getText())) {
            owner.resolveThreat(item);
        } else if (owner.context.getResources().getString(R.string.ignore).contentEquals(button.getText())) {
            owner.ignoreItem(item);
        }
    }

    @Override
    public final void onSlaveAction(Button button, ThreatItem item) {
        if (owner.context.getResources().getString(R.string.uninstall).contentEquals(button.getText())
                || owner.context.getResources().getString(R.string.remove).contentEquals(button.getText())) {
            owner.resolveThreat(item);
        } else if (owner.context.getResources().getString(R.string.ignore).contentEquals(button.getText())) {
            owner.ignoreItem(item);
        }
    }
}

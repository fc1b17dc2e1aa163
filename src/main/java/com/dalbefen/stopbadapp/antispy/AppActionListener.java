/*
 * Receives an app row's two button presses together with that row's ThreatItem.
 */
package com.dalbefen.stopbadapp.antispy;

import android.widget.Button;

public interface AppActionListener {
    void onMasterAction(Button masterButton, ThreatItem itemInfo);
    void onSlaveAction(Button slaveButton, ThreatItem itemInfo);
}

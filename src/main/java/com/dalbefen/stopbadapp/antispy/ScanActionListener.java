/*
 * Receives the two button presses of the scan status card.
 */
package com.dalbefen.stopbadapp.antispy;

import android.widget.Button;

public interface ScanActionListener {
    void onMasterAction(Button masterButton);

    void onSlaveAction(Button slaveButton);
}

/*
 * Preference click handler that starts a VdbUpdateTask on the settings activity unless
 * ScanAllService reports a scan in progress. In that case it shows a long wait toast instead.
 */
package com.dalbefen.stopbadapp.antispy;

import android.preference.Preference;
import android.widget.Toast;

import com.dalbefen.security.service.ScanAllService;
import com.stopbadapp.antispy.R;

final class ScanPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity activity;

    ScanPreferenceClickListener(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        boolean shouldStartVdbUpdate = true;
        if (ScanAllService.running) {
            Toast.makeText(activity, R.string.wait_until_scan_complete_tips, Toast.LENGTH_LONG).show();
            shouldStartVdbUpdate = false;
        }
        if (shouldStartVdbUpdate) {
            try {
                // Stored on the activity as vdbUpdateTask, replacing any earlier task
                // reference.
                activity.vdbUpdateTask = new VdbUpdateTask(this.activity);
                // A new task object is created for each accepted click and started with an empty
                // argument array.
                activity.vdbUpdateTask.execute(new String[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns false only when a running scan blocked the update, and true otherwise, even if
        // creating or executing the task threw.
        return shouldStartVdbUpdate;
    }
}

/*
 * Runs after boot: when notifications are enabled it posts the safe-status notification and the
 * current virus status from the scan database, then always schedules the scan alarm and stores the
 * boot time.
 */
package com.dalbefen.security.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalbefen.security.util.ScanUtils;
import com.dalbefen.security.model.EditorCompat;
import com.dalbefen.security.db.ScanDatabase;
import com.stopbadapp.antispy.R;

final class BootTask implements Runnable {
    final BootReceiver receiver;
    final Context context;

    BootTask(BootReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public final void run() {
        final boolean notificationEnabled = ScanUtils.isNotificationEnabled(context);

        if (notificationEnabled) {
            String shieldTitle = context.getResources().getString(R.string.safe);
            String shieldDescription = context.getResources().getString(R.string.everything_is_ok);
            ScanUtils.showScanNotification(context, shieldTitle, shieldDescription);
            ScanUtils.showVirusStatus(context, ScanDatabase.getInstance(context));
        }

        // Schedule scan
        ScanUtils.scheduleScanAlarm(context);

        long nowMs = System.currentTimeMillis();
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        // Both keys get the same time; WifiReceiver reads shared_pref_boot_ts to hold back
        // definition updates until three hours after boot.
        EditorCompat.applyEditor(p.edit().putLong("boost_reminder_daily", nowMs));
        EditorCompat.applyEditor(p.edit().putLong("shared_pref_boot_ts", nowMs));
    }
}

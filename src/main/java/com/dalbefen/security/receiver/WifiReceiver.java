/*
 * On each broadcast it receives, starts a VdbUpdateTask when the update reminder option is on, the
 * active network is WiFi, more than three hours have passed since the boot time stored by
 * BootTask, and ScanUtils.isWithinWeek reports the last recorded update as not within a week of
 * now. The context is kept in a field for the task to use.
 */
package com.dalbefen.security.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.dalbefen.security.util.ScanUtils;
import com.dalbefen.security.model.EditorCompat;

public class WifiReceiver extends BroadcastReceiver {

    public Context context;

    @Override
    public void onReceive(Context ctx, Intent intent) {
        this.context = ctx;

        try {

            // Check for option is enabled
            if (ScanUtils.isVdbUpdateReminderEnabled(ctx)) {

                // Check for WiFi connected properly
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                if (ni != null && ni.isConnectedOrConnecting() && (ni.getType() == ConnectivityManager.TYPE_WIFI)) {

                    // Check time since boot and since the last definitions update
                    SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
                    long lastUpdateMs = p.getLong("update_vdb_daily", 0);
                    long startUpTimeMs = p.getLong("shared_pref_boot_ts", 0);
                    long nowMs = System.currentTimeMillis();
                    // With no update recorded yet, now is stored as the last update, so the week
                    // is measured from this first WiFi event rather than from time zero.
                    if (lastUpdateMs == 0) {
                        EditorCompat.applyEditor(p.edit().putLong("update_vdb_daily", nowMs));
                        lastUpdateMs = nowMs;
                    }

                    // 1000*60*60*3 = 10,800,000 ms. A missing boot time reads as 0, so the boot
                    // check passes.
                    long THREE_HOURS = 1000 * 60 * 60 * 3; // 3 hours in millis
                    if (((nowMs - startUpTimeMs) > THREE_HOURS) && !ScanUtils.isWithinWeek(lastUpdateMs, nowMs)) {
                        try {
                            new VdbUpdateTask(this).execute(new String[0]);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

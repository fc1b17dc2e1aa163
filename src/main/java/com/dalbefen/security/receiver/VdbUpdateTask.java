/*
 * Downloads new virus definitions for WifiReceiver on a background thread, then on the main thread
 * posts an update notification and records the update time in update_vdb_daily, which WifiReceiver
 * compares against the current time before starting another update.
 */
package com.dalbefen.security.receiver;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.dalbefen.security.util.ScanUtils;
import com.dalbefen.security.model.EditorCompat;
import com.stopbadapp.antispy.R;

final class VdbUpdateTask extends AsyncTask {
    final WifiReceiver receiver;

    VdbUpdateTask(WifiReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        // Uses the receiver's context field, which WifiReceiver.onReceive sets before creating
        // this task.
        ScanUtils.downloadVirusDefinitions(receiver.context);

        // The returned value is unused; onPostExecute ignores its argument.
        return "";
    }

    @Override
    protected final void onPostExecute(Object obj) {
        try {

            final boolean notificationEnabled = ScanUtils.isNotificationEnabled(receiver.context);
            if (notificationEnabled) {
                ScanUtils.showScanNotification(receiver.context, receiver.context.getString(R.string.notification_vdb_updated_title), receiver.context.getString(R.string.notification_vdb_updated_text));
            } else {
                // With scan notifications off, a standalone notification with id 10007 is shown
                // instead.
                ScanUtils.showNotification(receiver.context, 10007, receiver.context.getString(R.string.notification_vdb_updated_title), receiver.context.getString(R.string.notification_vdb_updated_text), receiver.context.getString(R.string.notification_vdb_updated_title));
            }

            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(receiver.context);
            long nowMs = System.currentTimeMillis();
            EditorCompat.applyEditor(p.edit().putLong("update_vdb_daily", nowMs));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

/*
 * Deletes every event row on its worker thread, then posts EventRefreshRunnable to the activity's
 * UI thread. The clear has finished before the refresh is queued.
 */
package com.dalbefen.stopbadapp.antispy;

import com.dalbefen.security.db.ScanDatabase;

final class ClearEventsRunnable
    implements Runnable
{

    final ClearEventsClickListener listener;

    ClearEventsRunnable(ClearEventsClickListener clearEventsClickListener)
    {
        listener = clearEventsClickListener;
    }

    public final void run()
    {
        ScanDatabase.getInstance(listener.activity).clearEvents();
        listener.activity.runOnUiThread(new EventRefreshRunnable(this));
    }
}

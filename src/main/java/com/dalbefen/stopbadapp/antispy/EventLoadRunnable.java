package com.dalbefen.stopbadapp.antispy;

import com.dalbefen.security.db.ScanDatabase;

final class EventLoadRunnable
    implements Runnable
{

    final EventViewerClickListener listener;

    EventLoadRunnable(EventViewerClickListener eventviewerclicklistener)
    {
        listener = eventviewerclicklistener;
    }

    public final void run()
    {
        ScanDatabase.getInstance(listener.activity).clearEvents();
        listener.activity.runOnUiThread(new EventRefreshRunnable(this));
    }
}

/*
 * On any click, starts a new thread running ClearEventsRunnable. That runnable reaches the
 * activity through this listener's field, so the database clearing happens away from the UI
 * thread.
 */
package com.dalbefen.stopbadapp.antispy;

import android.view.View;

final class ClearEventsClickListener
    implements android.view.View.OnClickListener
{

    final EventViewerActivity activity;

    ClearEventsClickListener(EventViewerActivity eventvieweractivity)
    {
        activity = eventvieweractivity;
    }

    public final void onClick(View view)
    {
        (new Thread(new ClearEventsRunnable(this))).start();
    }
}

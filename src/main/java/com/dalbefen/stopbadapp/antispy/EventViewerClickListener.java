package com.dalbefen.stopbadapp.antispy;

import android.view.View;

final class EventViewerClickListener
    implements android.view.View.OnClickListener
{

    final EventViewerActivity activity;

    EventViewerClickListener(EventViewerActivity eventvieweractivity)
    {
        super();
        activity = eventvieweractivity;
    }

    public final void onClick(View view)
    {
        (new Thread(new EventLoadRunnable(this))).start();
    }
}

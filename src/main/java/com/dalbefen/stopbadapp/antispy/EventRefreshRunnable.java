/*
 * Switches the event viewer to its empty state after its events are cleared. It refreshes the
 * adapter, hides the list and clear-all button, and shows the empty hint, reaching the activity
 * through the clearing runnable's listener.
 */
package com.dalbefen.stopbadapp.antispy;

import android.view.View;

final class EventRefreshRunnable
    implements Runnable
{

    final ClearEventsRunnable loader;

    EventRefreshRunnable(ClearEventsRunnable clearEventsRunnable)
    {
        loader = clearEventsRunnable;
    }

    public final void run()
    {
        loader.listener.activity.eventAdapter.notifyDataSetChanged();
        loader.listener.activity.eventListView.setVisibility(View.GONE);
        loader.listener.activity.clearAllButton.setVisibility(View.GONE);
        loader.listener.activity.emptyHintText.setVisibility(View.VISIBLE);
    }
}

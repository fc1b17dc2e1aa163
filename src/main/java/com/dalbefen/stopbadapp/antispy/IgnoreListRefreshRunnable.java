/*
 * Used after the whole ignore list is cleared. It refreshes the adapter, then always hides the
 * list and stop-all button and shows the empty hint; no size check is needed because the list was
 * just emptied.
 */
package com.dalbefen.stopbadapp.antispy;

import android.view.View;

final class IgnoreListRefreshRunnable
    implements Runnable
{

    final ClearIgnoreListener listener;

    IgnoreListRefreshRunnable(ClearIgnoreListener clearignorelistener)
    {
        listener = clearignorelistener;
    }

    public final void run()
    {
        listener.activity.ignoreAdapter.notifyDataSetChanged();
        listener.activity.ignoreListView.setVisibility(View.GONE);
        listener.activity.stopAllButton.setVisibility(View.GONE);
        listener.activity.emptyHintText.setVisibility(View.VISIBLE);
    }
}

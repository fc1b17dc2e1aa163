/*
 * Runs on the UI thread after the ignore list changes. Once the activity's ignored list is empty,
 * it hides the list and stop-all button and shows the empty hint; otherwise it leaves the views
 * unchanged.
 */
package com.dalbefen.stopbadapp.antispy;

import android.view.View;

final class EmptyStateRunnable
    implements Runnable
{

    final IgnoreListObserver observer;

    EmptyStateRunnable(IgnoreListObserver ignorelistobserver)
    {
        observer = ignorelistobserver;
    }

    public final void run()
    {
        if(observer.activity.ignoredItems.size() == 0)
        {
            observer.activity.ignoreListView.setVisibility(View.GONE);
            observer.activity.stopAllButton.setVisibility(View.GONE);
            observer.activity.emptyHintText.setVisibility(View.VISIBLE);
        }
    }
}

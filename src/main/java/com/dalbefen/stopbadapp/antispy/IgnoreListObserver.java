/*
 * On every data-set change notification, posts EmptyStateRunnable to the ignore list activity's UI
 * thread. This shows the empty state once nothing is left.
 */
package com.dalbefen.stopbadapp.antispy;

import android.database.DataSetObserver;

final class IgnoreListObserver extends DataSetObserver
{

    final IgnoreListActivity activity;

    IgnoreListObserver(IgnoreListActivity ignorelistactivity)
    {
        activity = ignorelistactivity;
    }

    public final void onChanged()
    {
        super.onChanged();
        activity.runOnUiThread(new EmptyStateRunnable(this));
    }
}

/*
 * Clears the whole ignore list in one click. Every ignored entry is reset to status 0 in memory
 * and in the activity's ignore store, and each reset is reported. The list is then emptied and the
 * screen is switched to its empty state on the UI thread.
 */
package com.dalbefen.stopbadapp.antispy;

import android.view.View;
import android.widget.Toast;

import com.dalbefen.security.WAApplication;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.security.service.ScanAllService;
import com.dalbefen.security.util.ThreatReporter;

import java.util.List;

final class ClearIgnoreListener implements android.view.View.OnClickListener
{

    final IgnoreListActivity activity;

    ClearIgnoreListener(IgnoreListActivity ignorelistactivity)
    {
        activity = ignorelistactivity;
    }

    public final void onClick(View view)
    {
        for(ScanResult entry : (List<ScanResult>)activity.ignoredItems)
        {
            entry.status = 0;
            activity.ignoreStore.setIgnoreStatus(entry.packageName, 0);
            ThreatReporter.reportIgnoreStopped(activity, entry);
            // While a full scan runs, the application's own copy of the entry is also reset. A
            // lookup failure is only logged, so the remaining entries still get cleared.
            if(ScanAllService.running)
            {
                try
                {
                    ScanResult runningEntry = WAApplication.getInstance().getEntry(entry.packageName);
                    runningEntry.status = 0;
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            }
        }
        if(ScanAllService.running)
        {
            Toast.makeText(activity, com.stopbadapp.antispy.R.string.take_effect_on_next_scan, Toast.LENGTH_SHORT).show();
        }
        // Cleared only after the loop, because removing from the list while iterating it would
        // throw ConcurrentModificationException.
        activity.ignoredItems.clear();
        activity.runOnUiThread(new IgnoreListRefreshRunnable(this));
    }
}

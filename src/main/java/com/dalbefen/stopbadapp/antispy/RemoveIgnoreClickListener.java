/*
 * Stops ignoring one entry when its row button is pressed. The database ignore status for its
 * package becomes 0, any running scan's copy is reset, the change is reported, and the row is
 * removed from the adapter's list.
 */
package com.dalbefen.stopbadapp.antispy;

import android.view.View;
import android.widget.Toast;

import com.dalbefen.security.WAApplication;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.security.service.ScanAllService;
import com.dalbefen.security.util.ThreatReporter;

final class RemoveIgnoreClickListener
    implements android.view.View.OnClickListener
{

    final ScanResult item;
    final IgnoreListAdapter adapter;

    RemoveIgnoreClickListener(IgnoreListAdapter ignorelistadapter, ScanResult entry)
    {
        adapter = ignorelistadapter;
        item = entry;
    }

    public final void onClick(View view)
    {
        ScanDatabase.getInstance(adapter.context).setIgnoreStatus(item.packageName, 0);
        // During a full scan, the in-memory entry is also reset and the user is told the change
        // applies from the next scan. Lookup failures are only logged.
        if(ScanAllService.running)
        {
            try
            {
                ScanResult runningEntry = WAApplication.getInstance().getEntry(item.packageName);
                runningEntry.status = 0;
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            Toast.makeText(adapter.context, com.stopbadapp.antispy.R.string.take_effect_on_next_scan, Toast.LENGTH_SHORT).show();
        }
        ThreatReporter.reportIgnoreStopped(adapter.context, item);
        // List.remove(Object) drops the first element equal to this entry. notifyDataSetChanged
        // then redraws the rows and informs the adapter's registered observers.
        adapter.items.remove(item);
        adapter.notifyDataSetChanged();
    }
}

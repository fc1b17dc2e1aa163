/*
 * Resolves every threat row in the scan adapter at once, then starts at most one pending
 * uninstall. The first loop picks a branch for each ThreatItem. Potential issues are marked
 * ignored, status 3 files are deleted, and status 1 apps are queued in WAApplication.entryList.
 * For any other status, the file named by the summary is removed through a root shell. Each branch
 * that removes a row also updates the ScanCounters header at position 0 and refreshes the scan
 * list holder. The second loop drains the uninstall queue until one uninstall screen is launched.
 */
package com.dalbefen.stopbadapp.antispy;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;

import com.dalbefen.security.WAApplication;
import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.security.model.RootShell;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.security.service.ScanAllService;
import com.dalbefen.security.util.ScanUtils;
import com.dalbefen.security.util.ThreatReporter;
import com.stopbadapp.antispy.R;

import java.io.File;
import java.util.Iterator;

final class ResolveAllClickListener implements DialogInterface.OnClickListener {
    final ScanCardAdapter owner;

    ResolveAllClickListener(ScanCardAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Rows are removed through the iterator rather than the list, which avoids
        // ConcurrentModificationException while looping over the items.
        for (Iterator iterator = owner.items.iterator(); iterator.hasNext();) {
            Object entry = iterator.next();
            if (entry instanceof ThreatItem) {
                ScanResult result;
                ScanCounters counters;
                int indexOfThreat;
                ThreatItem threat = (ThreatItem) entry;
                // Only potential issues that are not status 3 take this branch. A status 3
                // potential issue falls through to the delete branch instead.
                if (threat.threatLabel.equals(owner.context.getResources().getString(R.string.potential_issue)) && threat.status != 3) {
                    result = WAApplication.getInstance().getEntry(threat.path);
                    if (result != null) {
                        // Status 1 is written to the in-memory entry and, below, to the database,
                        // either through the saved result or through setIgnoreStatus.
                        result.status = 1;
                        ThreatReporter.reportIgnored(owner.context, result);
                        ItemListHolder itemListHolder = ThreatReporter.findScanItem(owner.context, owner.items);
                        if (itemListHolder != null)
                            owner.notifyItemChanged(owner.items.indexOf(itemListHolder));
                    }
                    if (ScanAllService.running) {
                        WAApplication.getInstance().scanTracker.foundResults.remove(threat.path);
                        ScanDatabase.getInstance(owner.context).saveScanResult(result);
                    } else {
                        ScanDatabase.getInstance(owner.context).setIgnoreStatus(threat.path, 1);
                    }
                    // Position 0 must hold the ScanCounters header, or this cast throws.
                    counters = (ScanCounters) owner.items.get(0);
                    counters.issueCount = counters.issueCount - 1;
                    owner.notifyItemChanged(0);
                    // remove threat item
                    indexOfThreat = owner.items.indexOf(threat);
                    // A check of greater than zero skips a missing row (-1) and can never remove
                    // the header at position 0.
                    if (indexOfThreat > 0) {
                        iterator.remove();
                        owner.notifyItemRemoved(indexOfThreat);
                        // The scan list holder is looked up again after the removal because its
                        // index may have shifted down by one.
                        ItemListHolder itemListHolder = ThreatReporter.findScanItem(owner.context, owner.items);
                        if (itemListHolder != null)
                            owner.notifyItemChanged(owner.items.indexOf(itemListHolder));
                    }
                } else if (threat.status == 3) {
                    ScanUtils.deleteFile(owner.context, threat.path);
                    // Success is judged by whether the file still exists afterwards. If it does,
                    // the counters and the row stay unchanged.
                    if (!new File(threat.path).exists()) {
                        int threatLevel = threat.threatLevel;
                        counters = (ScanCounters) owner.items.get(0);
                        // Levels 100, 101 and 102 lower the virus, adware and issue counts. Any
                        // other level changes no count, but row 0 is still refreshed.
                        switch (threatLevel) {
                            case 100:
                                counters.virusCount--;
                                break;
                            case 101:
                                counters.adwareCount--;
                                break;
                            case 102:
                                counters.issueCount--;
                                break;
                        }
                        owner.notifyItemChanged(0);
                        // remove threat item
                        indexOfThreat = owner.items.indexOf(threat);
                        if (indexOfThreat > 0) {
                            iterator.remove();
                            owner.notifyItemRemoved(indexOfThreat);
                            ItemListHolder itemListHolder = ThreatReporter.findScanItem(owner.context, owner.items);
                            if (itemListHolder != null)
                                owner.notifyItemChanged(owner.items.indexOf(itemListHolder));
                        }
                    }
                } else if (threat.status == 1) {
                    // These rows are not removed here. The queued paths are handled by the
                    // uninstall loop after this pass.
                    WAApplication.entryList.add(threat.path);
                } else {
                    // In this branch the summary, not the path, names the file to remove.
                    File file = new File(threat.summary);
                    if (file.exists()) {
                        RootShell rootShell = new RootShell();
                        // Single-quoted so the path reaches the root shell as one literal argument.
                        String quotedPath = "'" + threat.summary.replace("'", "'\\''") + "'";
                        // Each quote inside the path becomes '\'' before wrapping, so a path a'b
                        // is passed as 'a'\''b'. The commands only run when the device is detected
                        // as rooted.
                        if (RootShell.isDeviceRooted()) {
                            rootShell.runCommands(
                                    new String[]{
                                            "mount -o rw,remount /system",
                                            "chattr -ia " + quotedPath,
                                            "rm " + quotedPath
                                    },
                                    true, owner.context.getFilesDir().getAbsolutePath(),
                                    10000);
                        }
                    }
                    // On a device without root, or after a failed rm, the file still exists and
                    // the threat keeps its row and counts.
                    if (!file.exists()) {
                        int threatLevel = threat.threatLevel;
                        counters = (ScanCounters) owner.items.get(0);
                        WAApplication.getInstance().scanTracker.foundResults.remove(threat.path);
                        ThreatReporter.reportRemoved(owner.context, threat.scanResult);
                        owner.scanStore.deleteResult(threat.path);
                        WAApplication.getInstance().removeEntry(threat.path);
                        // Unlike the delete branch, the counter for this level is lowered through
                        // ScanUtils.decrementCounter.
                        ScanUtils.decrementCounter(threatLevel, counters);
                        owner.notifyItemChanged(0);
                        /* remove threat item */
                        indexOfThreat = owner.items.indexOf(threat);
                        if (indexOfThreat > 0) {
                            iterator.remove();
                            owner.notifyItemRemoved(indexOfThreat);
                            ItemListHolder itemListHolder = ThreatReporter.findScanItem(owner.context, owner.items);
                            if (itemListHolder != null)
                                owner.notifyItemChanged(owner.items.indexOf(itemListHolder));
                        }
                    }
                }
            }
        }

        // Uninstall: launch one at a time, skipping entries whose uninstall activity cannot be found
        while (WAApplication.entryList.size() > 0) {
            String path = (String) WAApplication.entryList.get(0);
            try {
                ScanUtils.uninstallApp(owner.context, path);
            } catch (ActivityNotFoundException anfe) {
                int position;
                Iterator iterator;
                position = 0;
                // position counts rows as the loop walks the list, so it equals the removed row's
                // old index when notifyItemRemoved is called.
                for (iterator = owner.items.iterator(); iterator.hasNext();) {
                    Object entry = iterator.next();
                    if ((entry instanceof ThreatItem) && ((ThreatItem) entry).path.equals(path)) {
                        iterator.remove();
                        owner.notifyItemRemoved(position);
                        ItemListHolder itemListHolder = ThreatReporter.findScanItem(owner.context, owner.items);
                        if (itemListHolder != null)
                            owner.notifyItemChanged(owner.items.indexOf(itemListHolder));
                        break;
                    }
                    position++;
                }
                continue;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                WAApplication.entryList.remove(0);
            }
            break;
        }
        // Refreshing the header after both loops makes the counter row show the final counts.
        owner.notifyItemChanged(0);
        // Clearing this flag lets the adapter show the resolve-all dialog again.
        owner.dialogShown = false;
    }
}

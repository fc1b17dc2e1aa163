package com.dalbefen.security.util;

import android.content.Context;

import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.stopbadapp.antispy.ItemListHolder;
import com.dalbefen.stopbadapp.antispy.ScanCardAdapter;
import com.stopbadapp.antispy.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ThreatReporter {
    /**
     * Records a removed threat, an alert of type 101. A level above 10 records a virus alert;
     * exactly 10 records a PUA alert, but only while the heuristic engine is enabled. Returns the
     * new id, or -1 when the package name is empty, the level is below 10, or nothing was stored.
     */
    public static long reportRemoved(Context context, ScanResult scanResult) {
        long result = -1;
        long id;
        if (!scanResult.packageName.isEmpty()) {
            if (Integer.valueOf(scanResult.level).intValue() > 10) {
                id = ScanDatabase.getInstance(context).addAlert(101, context.getResources().getString(R.string.virus), scanResult.label);
                if (id != -1) {
                    result = id;
                }
            } else if (Integer.valueOf(scanResult.level).intValue() == 10 && ScanUtils.isHeuristicEngineEnabled(context)) {
                id = ScanDatabase.getInstance(context).addAlert(101, context.getResources().getString(R.string.pua), scanResult.label);
                if (id != -1) {
                    result = id;
                }
            }
        }
        return result;
    }

    /**
     * Does nothing for a null context or holder, or an empty list. The holder gets the three newest
     * events, or an empty list when the database gives null. It is then refreshed in place if
     * already listed, else appended.
     */
    public static void updateScanItem(Context context, List list, ItemListHolder itemListHolder, ScanCardAdapter scanCardAdapter) {
        if (context != null && list != null && list.size() != 0 && itemListHolder != null) {
            List items = ScanDatabase.getInstance(context).getEvents("3");
            if (items == null) {
                items = new ArrayList();
            }
            itemListHolder.items = items;
            if (list.contains(itemListHolder)) {
                scanCardAdapter.notifyItemChanged(list.indexOf(itemListHolder));
            } else {
                scanCardAdapter.addItem(itemListHolder);
            }
        }
    }

    /**
     * Records an ignored threat: same rules as reportRemoved, with alert type 102.
     */
    public static long reportIgnored(Context context, ScanResult scanResult) {
        long result = -1;
        long id;
        if (!scanResult.packageName.isEmpty()) {
            if (Integer.valueOf(scanResult.level).intValue() > 10) {
                id = ScanDatabase.getInstance(context).addAlert(102, context.getResources().getString(R.string.virus), scanResult.label);
                if (id != -1) {
                    result = id;
                }
            } else if (Integer.valueOf(scanResult.level).intValue() == 10 && ScanUtils.isHeuristicEngineEnabled(context)) {
                id = ScanDatabase.getInstance(context).addAlert(102, context.getResources().getString(R.string.pua), scanResult.label);
                if (id != -1) {
                    result = id;
                }
            }
        }
        return result;
    }

    /**
     * Records a threat no longer ignored: same rules as reportRemoved, with alert type 103.
     */
    public static long reportIgnoreStopped(Context context, ScanResult scanResult) {
        long result = -1;
        long id;
        if (!scanResult.packageName.isEmpty()) {
            if (Integer.valueOf(scanResult.level).intValue() > 10) {
                id = ScanDatabase.getInstance(context).addAlert(103, context.getResources().getString(R.string.virus), scanResult.label);
                if (id != -1) {
                    result = id;
                }
            } else if (Integer.valueOf(scanResult.level).intValue() == 10 && ScanUtils.isHeuristicEngineEnabled(context)) {
                id = ScanDatabase.getInstance(context).addAlert(103, context.getResources().getString(R.string.pua), scanResult.label);
                if (id != -1) {
                    result = id;
                }
            }
        }
        return result;
    }

    /**
     * Returns the first ItemListHolder in the list, with its items replaced by the three newest
     * events. Returns null when the list has no holder or the database has no events.
     */
    public static ItemListHolder findScanItem(Context context, List list) {
        List arrayList;
        ItemListHolder itemListHolder = null;
        if (context != null && list != null && list.size() != 0) {
            ScanDatabase database = ScanDatabase.getInstance(context);
            arrayList = database.getEvents("3");
            if (arrayList != null && !arrayList.isEmpty()) {
                Iterator it = list.iterator();
                ItemListHolder found = null;
                while (it.hasNext()) {
                    Object next = it.next();
                    if (next instanceof ItemListHolder) {
                        found = (ItemListHolder) next;
                        break;
                    }
                }
                itemListHolder = found;
                if (itemListHolder == null) {
                    return null;
                }
                itemListHolder.items = arrayList;
            }
        }
        return itemListHolder;
    }
}

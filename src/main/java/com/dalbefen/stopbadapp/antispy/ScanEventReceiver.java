/*
 * Maps scan and boost broadcasts onto the main activity's card list. Most actions only refresh
 * adapter position 0. A scan start first removes old result cards, and a boost end stores memory
 * and app counts and may update the summary. Each per-package scan end may add a threat card, and
 * a scan finish updates the activity's eventCard through ThreatReporter. The receiver reads and
 * writes the activity's cards, cardsAdapter, database, prefs and scanSummary fields directly.
 */
package com.dalbefen.stopbadapp.antispy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalbefen.security.WAApplication;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.security.util.ScanUtils;
import com.dalbefen.security.util.ThreatReporter;

import java.util.Iterator;

final class ScanEventReceiver extends BroadcastReceiver {

    final MainActivity activity;

    ScanEventReceiver(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent is ignored. The action is then compared with each known string in turn,
        // and an action that matches none does nothing.
        if (intent != null) {
            String action = intent.getAction();

            if (action.equals("com.stopbadapp.antispy.intent.action.AV_JOB_DONE")) {
                if (activity.prefs.getInt("key_subscribed", 0) != 1) {
                }

            } else if (action.equals("com.stopbadapp.antispy.intent.action.SCE_BOOST_INIT_BEGIN")) {
                activity.cardsAdapter.notifyItemChanged(0);

            } else if (action.equals("com.stopbadapp.antispy.intent.action.SCE_BOOST_INIT_END")) {
                // Both boost values are stored on the application's boost card before the summary is
                // touched. A memory value of zero or less leaves the summary unchanged.
                WAApplication.getInstance().boostCard.memoryMb = intent.getExtras().getInt("EXTRA_BOOST_MEM");
                WAApplication.getInstance().boostCard.appCount = intent.getExtras().getInt("EXTRA_BOOST_APP");

                if (WAApplication.getInstance().boostCard.memoryMb > 0) {
                    // scanCount receives the memoryMb value, for example 512, and updateSummary()
                    // is called only after it is set.
                    activity.scanSummary.scanCount = WAApplication.getInstance().boostCard.memoryMb;
                    activity.updateSummary();
                }

                activity.cardsAdapter.notifyItemChanged(0);

            } else if (action.equals("com.stopbadapp.antispy.intent.action.SCE_SCAN_INIT_BEGIN")) {
                // Old ThreatItem, BoostCard and ThanksCard entries are removed before position 0
                // is refreshed, so a new scan starts without the previous results.
                removeAllResultItems();

                if (activity.prefs.getInt("key_subscribed", 0) != 1) {
                }

                activity.cardsAdapter.notifyItemChanged(0);

            } else if (action.equals("com.stopbadapp.antispy.intent.action.SCE_SCAN_INIT_VDB")) {
                activity.cardsAdapter.notifyItemChanged(0);
            } else if (action.equals("com.stopbadapp.antispy.intent.action.SCE_SCAN_INIT_APP")) {
                activity.cardsAdapter.notifyItemChanged(0);

            } else if (action.equals("com.stopbadapp.antispy.intent.action.SCE_SCAN_INIT_SYSTEM")) {
                activity.cardsAdapter.notifyItemChanged(0);

            } else if (action.equals("com.stopbadapp.antispy.intent.action.SCAN_INIT_STORAGE")) {
                activity.cardsAdapter.notifyItemChanged(0);

            } else if (action.equals("com.stopbadapp.antispy.intent.action.SCAN_INIT_END")) {
                activity.cardsAdapter.notifyItemChanged(0);

            } else if (action.equals("com.stopbadapp.antispy.intent.action.SCE_SCAN_ONE_BEGIN")) {
                activity.cardsAdapter.notifyItemChanged(0);

            } else if (action.equals("com.stopbadapp.antispy.intent.action.SCE_SCAN_ONE_END")) {
                String currentPackage = intent.getExtras().getString("EXTRA_PROGRESSBAR_CURRENT_PACKAGE");
                int status = intent.getExtras().getInt("EXTRA_PROGRESSBAR_CURRENT_SECURITY_LEVEL");
                int adCount = intent.getExtras().getInt("EXTRA_PROGRESSBAR_CURRENT_AD_COUNT");
                // The entry comes from the application's getEntry first, and from the database
                // only when that returns null.
                ScanResult scanResult = WAApplication.getInstance().getEntry(currentPackage);

                if (scanResult == null) {
                    scanResult = activity.database.getResult(currentPackage);
                }

                // Only a result with status 0 can add a card. The reported level decides: 15 with
                // at least one ad, anything above 10, or exactly 10 when the heuristic engine is
                // enabled. For example, level 15 with no ads still adds a card because 15 > 10,
                // while level 10 with the engine off adds nothing.
                if (scanResult.status == 0) {
                    if (status == 15 && adCount > 0) {
                        activity.addThreatCard(scanResult);
                    } else if (status > 10) {
                        activity.addThreatCard(scanResult);
                    } else if (status == 10 && ScanUtils.isHeuristicEngineEnabled(activity)) {
                        activity.addThreatCard(scanResult);
                    }
                }

                activity.cardsAdapter.notifyItemChanged(0);

            } else if (action.equals("com.stopbadapp.antispy.intent.action.SCAN_FINISH")) {
                // After the scan item is updated, both position 0 and the current position of
                // eventCard are refreshed.
                ThreatReporter.updateScanItem(activity, activity.cards, activity.eventCard, activity.cardsAdapter);

                activity.cardsAdapter.notifyItemChanged(0);
                activity.cardsAdapter.notifyItemChanged(activity.cards.indexOf(activity.eventCard));

            } else if (action.equals("com.stopbadapp.antispy.intent.action.SCAN_INTERRUPT")) {

            } else if (action.equals("com.stopbadapp.antispy.intent.action.SCAN_POSTPONE")) {
            }
        }
    }

    /**
     * Removes every ThreatItem, BoostCard and ThanksCard card through the iterator, so removing
     * during the walk does not throw. Each removal is reported to the adapter.
     */
    private void removeAllResultItems() {
        // idx is the adapter position of the current element. It advances only for kept items,
        // because after a removal the next item takes that position. For example, with cards [A,
        // Threat, Boost, B], removals are reported at 1 and then at 1 again.
        int idx = 0;

        Iterator iterator = activity.cards.iterator();

        while (iterator.hasNext()) {
            Object obj = iterator.next();

            if (obj instanceof ThreatItem || obj instanceof BoostCard || obj instanceof ThanksCard) {
                iterator.remove();
                activity.cardsAdapter.notifyItemRemoved(idx);
            } else {
                idx++;
            }
        }
    }
}

/*
 * Listens for battery broadcasts for the main activity. Each battery-changed intent gives a
 * whole-degree temperature, which is stored on the application's boost card. When it differs from
 * the stored value and ScanAllService.running is not set, the adapter is refreshed if a BoostCard
 * is listed.
 */
package com.dalbefen.stopbadapp.antispy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalbefen.security.WAApplication;
import com.dalbefen.security.service.ScanAllService;

final class BatteryReceiver extends BroadcastReceiver {

    final MainActivity activity;

    BatteryReceiver(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
            // The extra is in tenths of a degree, and integer division truncates, so 318 gives 31;
            // a missing extra gives 0.
            int temperature = intent.getIntExtra("temperature", 0) / 10;

            if (!ScanAllService.running && temperature != WAApplication.getInstance().boostCard.batteryTemperature) {
                WAApplication.getInstance().boostCard.batteryTemperature = temperature;

                for (int i = 0; i < activity.cards.size(); i++) {
                    if (activity.cards.get(i) instanceof BoostCard) {
                        activity.cardsAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}

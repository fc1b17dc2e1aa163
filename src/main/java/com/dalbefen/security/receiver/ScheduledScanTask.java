package com.dalbefen.security.receiver;

import android.content.Context;
import android.content.Intent;

import com.dalbefen.security.util.ScanUtils;
import com.dalbefen.security.service.ScanAllService;

final class ScheduledScanTask implements Runnable {
    final ScheduledScanAlarmReceiver receiver;
    final Context context;

    ScheduledScanTask(ScheduledScanAlarmReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public final void run() {
        // A new scan is not started while one is running; the run is recorded either way, so the
        // next alarm moves on past this slot.
        if (!ScanAllService.running) {
            Intent scanIntent = new Intent(context, ScanAllService.class);
            scanIntent.setAction("ACTION_SCHEDULED_SCAN");
            context.startService(scanIntent);
        }
        ScheduledScanAlarmReceiver.recordRun(context);

        // Each alarm fires once, so the next one is set on every run.
        ScheduledScanAlarmReceiver.scheduleScan(context, ScanUtils.getScheduledScanType(context));
    }
}

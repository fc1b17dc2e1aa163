/*
 * Keeps a chain of one-shot wake-up alarms: each firing broadcasts to this receiver, whose
 * ScheduledScanTask starts the full scan, calls recordRun and then scheduleScan with the current
 * setting, so every run sets the next. The last-run time kept in alarm_prefs lets ranRecently move
 * the next slot one period on.
 */
package com.dalbefen.security.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ScheduledScanAlarmReceiver extends BroadcastReceiver {

    public static int MODE_OFF = 0;
    public static int MODE_DAILY = 1;
    public static int MODE_WEEKLY = 7;
    public static int MODE_MONTHLY = 30;

    /**
     * MODE_OFF sets nothing and leaves any earlier alarm in place; the other modes keep the
     * current minutes and seconds and change only the hour, weekday or day of month.
     */
    public static void scheduleScan(Context context, int mode) {
        if (mode != MODE_OFF) {
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, ScheduledScanAlarmReceiver.class);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            if (mode == MODE_DAILY) {
                calendar.set(Calendar.HOUR_OF_DAY, 20);
                // Example: a run recorded at 20:00 reschedules to 20:00 today, but that run is
                // under a day old, so the alarm moves to 20:00 tomorrow.
                if (ranRecently(context)) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
            } else if (mode == MODE_WEEKLY) {
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                calendar.set(Calendar.HOUR_OF_DAY, 20);
                if (ranRecently(context)) {
                    calendar.add(Calendar.DAY_OF_MONTH, 7);
                }
            } else if (mode == MODE_MONTHLY) {
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 20);
                if (ranRecently(context)) {
                    calendar.add(Calendar.MONTH, 1);
                }
            }
            alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        }
    }

    public static boolean isScheduled(Context context) {
        Intent intent = new Intent(context, ScheduledScanAlarmReceiver.class);
        // FLAG_NO_CREATE yields null instead of creating one, so this is true only if a
        // PendingIntent with scheduleScan's request code and intent exists.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (alarmIntent == null) return false;
        return true;
    }

    public static void recordRun(Context context) {
        Date now = new Date();
        SharedPreferences p = context.getSharedPreferences("alarm_prefs", Context.MODE_PRIVATE);
        p.edit().putLong("SchedScanAlarmLastRun", now.getTime()).apply();
    }

    private static boolean ranRecently(Context context) {
        SharedPreferences p = context.getSharedPreferences("alarm_prefs", Context.MODE_PRIVATE);
        // -1 means no run has been recorded, which counts as not recent.
        long stored = p.getLong("SchedScanAlarmLastRun", -1);
        if (stored != -1) {
            Date now = new Date();
            Date storedDate = new Date(stored);
            long diff = now.getTime() - storedDate.getTime();
            // Example: last run at 21:00, now 20:00 the next day: diff is 23 hours, under one day,
            // so true.
            return diff < TimeUnit.DAYS.toMillis(1);
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Thread t = new Thread(new ScheduledScanTask(this, context));
        t.start();
    }
}

package com.dalbefen.security.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

public class ScheduledScanAlarmReceiver extends BroadcastReceiver {

    /**
     * For any other non-zero mode, no time field is changed, so the alarm is set for the current
     * moment.
     */
    public static int MODE_OFF = 0;
    public static int MODE_DAILY = 1;
    public static int MODE_WEEKLY = 7;
    public static int MODE_MONTHLY = 30;

    /**
     * Sets a single non-repeating alarm. It uses the same request code and intent each time, so a
     * later call replaces the earlier time.
     */
    public static void scheduleScan(Context context, int mode) {
        if (mode != MODE_OFF) {
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, ScheduledScanAlarmReceiver.class);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Only the hour is set, and minutes and seconds keep their current values. The slot
            // moves one period forward once a run has been recorded on its day or later.
            if (mode == MODE_DAILY) {
                calendar.set(Calendar.HOUR_OF_DAY, 20);
                if (ranRecently(context, calendar)) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
            } else if (mode == MODE_WEEKLY) {
                // Saturday of the current week, which can fall before today.
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                calendar.set(Calendar.HOUR_OF_DAY, 20);
                if (ranRecently(context, calendar)) {
                    calendar.add(Calendar.DAY_OF_MONTH, 7);
                }
            } else if (mode == MODE_MONTHLY) {
                // The first day of the current month, which is before today on every other day.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 20);
                if (ranRecently(context, calendar)) {
                    calendar.add(Calendar.MONTH, 1);
                }
            }
            alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        }
    }

    /**
     * FLAG_NO_CREATE returns null when no matching PendingIntent exists. This checks only that one
     * exists.
     */
    public static boolean isScheduled(Context context) {
        Intent intent = new Intent(context, ScheduledScanAlarmReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (alarmIntent == null) return false;
        return true;
    }

    public static void recordRun(Context context) {
        Date now = new Date();
        SharedPreferences p = context.getSharedPreferences("alarm_prefs", Context.MODE_PRIVATE);
        p.edit().putLong("SchedScanAlarmLastRun", now.getTime()).apply();
    }

    /**
     * True only if the last recorded run fell on the slot's day or later, so that the slot's
     * period has had its scan. If nothing has been recorded, it gives false.
     */
    private static boolean ranRecently(Context context, Calendar slot) {
        SharedPreferences p = context.getSharedPreferences("alarm_prefs", Context.MODE_PRIVATE);
        long stored = p.getLong("SchedScanAlarmLastRun", -1);
        if (stored != -1) {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(slot.getTimeInMillis());
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            return stored >= day.getTimeInMillis();
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Thread t = new Thread(new ScheduledScanTask(this, context));
        t.start();
    }
}

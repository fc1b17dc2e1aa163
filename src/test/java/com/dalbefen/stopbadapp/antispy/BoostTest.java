/*
 * Checks the boost card on the dashboard. It shows the count of running cached apps, their memory
 * and the battery temperature. The master button kills those apps, the numbers count down to zero,
 * the card leaves and the rating dialog follows. A shadow ActivityManager supplies process memory
 * and records every kill, and the Choreographer is paused so that frames follow the test's clock.
 */
package com.dalbefen.stopbadapp.antispy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.support.v7.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Debug;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.test.AppTest;
import com.stopbadapp.antispy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Config(shadows = BoostTest.ProcessActivityManager.class)
public class BoostTest extends AppTest {

    /**
     * Robolectric's activity manager has no process memory and keeps only the last killed
     * package: this one gives each process pid MB and records every kill.
     */
    @Implements(ActivityManager.class)
    public static class ProcessActivityManager extends ShadowActivityManager {
        /**
         * Static so the test can read it without the shadow instance. It is synchronized because
         * the test polls it while kills may be added from another thread.
         */
        static final List<String> killed = Collections.synchronizedList(new ArrayList<String>());

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // dalvikPss is in kB, so pid 300 gives 300 MB. The two processes below give 300 +
                // 212 = 512 MB.
                infos[i].dalvikPss = pids[i] * 1024;
            }
            return infos;
        }

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }

    @Test
    public void boostShowsRunningAppsKillsThemAndAsksForARating() throws Exception {
        // Cleared first because the static list outlives a single test.
        ProcessActivityManager.killed.clear();
        installApp("com.example.game", "game", false);
        installApp("com.example.chat", "chat", false);
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(process("com.example.game", 300), process("com.example.chat", 212)));
        // A past scan (the card waits for one) and a rating prompt due at the next launch count.
        ScanResult clean = new ScanResult();
        clean.packageName = "com.example.game";
        ScanDatabase.getInstance(app()).saveScanResult(clean);
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("pref_launch_time", 2).commit();
        ShadowChoreographer.setPaused(true);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> boostCard(activity) != null);
        View card = boostCard(activity);
        runFor(1500);
        assertEquals("2", text(card, R.id.app_n));
        assertEquals("512 MB", text(card, R.id.mem_n));
        assertEquals("77°F / 25°C", text(card, R.id.temp_n));

        // The temperature extra is in tenths of a degree Celsius: 372 is 37.2°C, shown as asserted
        // below.
        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 372));
        runFor(20);
        assertEquals("98°F / 37°C", text(card, R.id.temp_n));

        card.findViewById(R.id.btn_master).performClick();
        // Both cached packages must be killed before the countdown is checked.
        waitUntil(() -> ProcessActivityManager.killed.containsAll(Arrays.asList("com.example.game", "com.example.chat")));
        // The counts run down to 0; the card leaves 500 ms after that on the clock, the UI thread
        // is not held meanwhile.
        for (int i = 0; i < 200 && !"0 MB".equals(text(card, R.id.mem_n)); i++) {
            runFor(10);
        }
        assertTrue(activity.cards.stream().anyMatch(item -> item instanceof BoostCard));
        // The further second covers the 500 ms delay before the card is removed.
        runFor(1000);
        assertEquals("0", text(card, R.id.app_n));
        assertEquals("0 MB", text(card, R.id.mem_n));
        assertNull(boostCard(activity));

        // The rating dialog appears once the card has left. Its neutral button moves the launch
        // count from 2 to 3.
        AlertDialog rating = latestAlert();
        assertEquals(activity.getString(R.string.do_you_like_wa_antivirus), dialogText(rating, android.support.v7.appcompat.R.id.alertTitle));
        rating.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(app()).getInt("pref_launch_time", 0));
    }

    /**
     * Each process is marked cached, and in the shadow above its pid doubles as its memory in MB.
     */
    private static ActivityManager.RunningAppProcessInfo process(String packageName, int pid) {
        ActivityManager.RunningAppProcessInfo info =
                new ActivityManager.RunningAppProcessInfo(packageName, pid, new String[]{packageName});
        info.uid = 10000 + pid;
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        return info;
    }

    /**
     * The boost card is the only card that holds a temperature view. Null means the card is not
     * shown.
     */
    private static View boostCard(MainActivity activity) {
        ViewGroup list = activity.findViewById(R.id.cards_container_rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.temp_n) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

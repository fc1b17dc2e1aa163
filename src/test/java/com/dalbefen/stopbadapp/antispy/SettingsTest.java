/*
 * Checks SettingsActivity through its list rows: the version summary, the privacy policy link and
 * the scan switches, whose stored values are read back through ScanUtils. tap clicks a row the way
 * a user would, so the activity's own click handling runs. The order of steps matters. The storage
 * switch is refused until the permission is granted. Setting ScanAllService.running makes the scan
 * options refuse changes; AppTest resets that flag before each test.
 */
package com.dalbefen.stopbadapp.antispy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.widget.ListView;

import com.dalbefen.security.service.ScanAllService;
import com.dalbefen.security.util.ScanUtils;
import com.dalbefen.test.AppTest;
import com.stopbadapp.antispy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

    /** Taps the row of the preference with this key in the settings list. */
    static void tap(SettingsActivity activity, String key) {
        // Idling first lets the list adapter get its rows before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.getListView();
        Object pref = activity.findPreference(key);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches by identity, because the adapter's items are the Preference objects
            // themselves.
            if (list.getAdapter().getItem(i) == pref) {
                // The view argument is null. The click is dispatched by position and row id only.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // A key with no row, either unknown or not shown, fails the test instead of silently
        // clicking nothing.
        throw new AssertionError("no row for " + key);
    }

    @Test
    public void settingsShowTheVersionOpenThePolicyAndSetTheScanSwitches() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(ScanUtils.getAppVersionName(app()),
                activity.findPreference("app_version_preference").getSummary().toString());
        // Guards against both sides being empty, which would let the equality above pass without
        // proving anything.
        assertFalse(ScanUtils.getAppVersionName(app()).isEmpty());

        tap(activity, "privacy_policy_preference");
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://www.security-vendor.example/privacy.html", policy.getDataString());

        // One tap each leaves system scan off and the heuristic engine on, as the asserts that
        // follow check.
        tap(activity, "system_scan_switch");
        tap(activity, "heuristic_engine_switch");
        assertFalse(ScanUtils.isSystemScanEnabled(app()));
        assertTrue(ScanUtils.isHeuristicEngineEnabled(app()));
        // Only the latest toast is checked, so this is the one shown after the heuristic engine
        // tap.
        assertEquals(activity.getString(R.string.take_effect_on_next_scan), ShadowToast.getTextOfLatestToast());

        // Storage scan needs the storage permission: it is asked for and the switch stays off.
        tap(activity, "storage_scan_switch");
        // The first permission in the last request is the storage write permission. The tap alone
        // does not turn the switch on.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission()
                .requestedPermissions[0]);
        assertFalse(ScanUtils.isStorageScanEnabled(app()));
        assertEquals(activity.getString(R.string.grant_storage_permission_tips), ShadowToast.getTextOfLatestToast());
        // The grant goes to the shadow application, so the second tap finds the permission already
        // held.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(activity, "storage_scan_switch");
        assertTrue(ScanUtils.isStorageScanEnabled(app()));

        // While a scan runs the scan options are refused.
        ScanAllService.running = true;
        tap(activity, "heuristic_engine_switch");
        assertTrue(ScanUtils.isHeuristicEngineEnabled(app()));
        // Both the stored value and the checkbox stay on, so the refused tap leaves them in step.
        assertTrue(((CheckBoxPreference) activity.findPreference("heuristic_engine_switch")).isChecked());
        assertEquals(activity.getString(R.string.wait_until_scan_complete_tips), ShadowToast.getTextOfLatestToast());
    }
}

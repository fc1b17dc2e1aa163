/*
 * Settings screen built from pref_settings. onCreate enables the action bar's up button and then
 * calls setupPreferences, which inflates the XML, fills summaries and registers this activity as
 * the change listener. onPreferenceChange matches the changed preference against the stored
 * fields. Returning false rejects the new value, so the widget keeps its old state. Changes to the
 * system, heuristic and storage scan switches are refused while ScanAllService reports a running
 * scan. The scheduled scan list sets or cancels alarms, and the ongoing notification switch shows
 * or cancels a status notification.
 */
package com.dalbefen.stopbadapp.antispy;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.Toast;

import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.security.receiver.ScheduledScanAlarmReceiver;
import com.dalbefen.security.service.ScanAllService;
import com.dalbefen.security.util.PermissionChecker;
import com.dalbefen.security.util.ScanUtils;
import com.stopbadapp.antispy.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends DelegatingPreferenceActivity implements Preference.OnPreferenceChangeListener {
	private ListPreference scheduledScanList; // 定时扫描
	private Preference updateVdbPreference; // 手动更新病毒库
	private CheckBoxPreference systemScanSwitch; // 扫描系统文件
	private CheckBoxPreference safeBrowsingSwitch; // 安全浏览
	private CheckBoxPreference storageScanSwitch; // 扫描外部存储
	private CheckBoxPreference heuristicEngineSwitch; // 启发式扫描
	private CheckBoxPreference ongoingNotificationSwitch; // 常驻通知

	public VdbUpdateTask vdbUpdateTask;

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = null;
		// A failure to reach the action bar is only logged, so the preferences are still set up.
		try {
			actionBar = super.getDelegate().getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true); // 设置返回键图标可见
				actionBar.setTitle( R.string.settings);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setupPreferences();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 设置ActionBar的行为（返回键的点击事件）
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// When the superclass does not handle the up button, NavUtils goes to the parent
			// activity declared for this one. In both cases true is returned to consume the event.
			if (!super.onMenuItemSelected(featureId, item))
				NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference == updateVdbPreference) { // manual update
			// The summary is read back from shared preferences under this preference's key rather
			// than taken from newValue.
			updateVdbPreference.setSummary(PreferenceManager.getDefaultSharedPreferences(this).getString(updateVdbPreference.getKey(), ""));
		}else if (preference == safeBrowsingSwitch) { // safe browsing
		}else if (preference == scheduledScanList) { // scheduled scan
			scheduledScanList.setSummary(newValue.toString());
			// The chosen value is compared with localized description strings, so the list's entry
			// values must be exactly these resource strings.
			if (newValue.toString().equals( getResources().getString(R.string.pref_description_off))) {
				if (ScheduledScanAlarmReceiver.isScheduled(SettingsActivity.this)) {
					AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					Intent i = new Intent(SettingsActivity.this, ScheduledScanAlarmReceiver.class);
					// cancel only removes an alarm whose PendingIntent matches this one's intent
					// and request code 0.
					PendingIntent pi = PendingIntent.getBroadcast(SettingsActivity.this, 0, i, 0);
					if (alarmManager != null) alarmManager.cancel(pi);
				}
				Toast.makeText(SettingsActivity.this, R.string.toast_scheduled_scan_off, Toast.LENGTH_SHORT).show();
				
			} else if (newValue.toString().equals( getResources().getString(R.string.pref_description_once_a_day))) {
				ScheduledScanAlarmReceiver.scheduleScan(SettingsActivity.this, ScheduledScanAlarmReceiver.MODE_DAILY);
				Toast.makeText(SettingsActivity.this, R.string.toast_scheduled_scan_day, Toast.LENGTH_SHORT).show();
				
			} else if (newValue.toString().equals( getResources().getString(R.string.pref_description_once_a_week))) {
				ScheduledScanAlarmReceiver.scheduleScan(SettingsActivity.this, ScheduledScanAlarmReceiver.MODE_WEEKLY);
				Toast.makeText(SettingsActivity.this, R.string.toast_scheduled_scan_week, Toast.LENGTH_SHORT).show();
				
			} else if (newValue.toString().equals( getResources().getString(R.string.pref_description_once_a_month))) {
				ScheduledScanAlarmReceiver.scheduleScan(SettingsActivity.this, ScheduledScanAlarmReceiver.MODE_MONTHLY);
				Toast.makeText(SettingsActivity.this, R.string.toast_scheduled_scan_month, Toast.LENGTH_SHORT).show();
			}
		}else if (preference == ongoingNotificationSwitch) { // ongoing notification
			// A checkbox delivers a Boolean, so toString followed by parseBoolean gives its new
			// state.
			if (Boolean.parseBoolean(newValue.toString())) {
				List<Integer> counts = new ArrayList<>();
				ArrayList<String> paths = new ArrayList<>();
				ScanDatabase.getInstance(SettingsActivity.this).loadCounts(counts, paths);
				// Counts at indexes 0, 1 and 2 are checked in that order, so the first positive
				// one picks the message. For example, counts of [0, 2, 5] show the adware message.
				// loadCounts must fill at least three values or get throws.
				if (counts.get(0) > 0)
					ScanUtils.showScanNotification(SettingsActivity.this, getResources().getString(R.string.in_danger), getResources().getString(R.string.virus_found));
				else if (counts.get(1) > 0)
					ScanUtils.showScanNotification(SettingsActivity.this, getResources().getString(R.string.need_attention), getResources().getString(R.string.adware_found));
				else if (counts.get(2) > 0)
					ScanUtils.showScanNotification(SettingsActivity.this, getResources().getString(R.string.need_attention), getResources().getString(R.string.potential_issues_found));
				else {
					// When no count is positive, a scan count of zero or less shows the
					// never-scanned message and any other count shows the safe message.
					if (ScanDatabase.getInstance(SettingsActivity.this).getScanCount() <= 0)
						ScanUtils.showScanNotification(SettingsActivity.this, getResources().getString(R.string.need_attention), getResources().getString(R.string.never_scanned));
					else ScanUtils.showScanNotification(SettingsActivity.this, getResources().getString(R.string.safe), getResources().getString(R.string.everything_is_ok));
				}
			} else {
				ScanUtils.cancelScanNotification(SettingsActivity.this);
			}
		}else if (preference == systemScanSwitch) {
			// Returning false keeps the switch in its previous state until the running scan
			// finishes.
			if (ScanAllService.running) {
				Toast.makeText(SettingsActivity.this, R.string.wait_until_scan_complete_tips, Toast.LENGTH_LONG).show();
				return false;
			} else Toast.makeText(SettingsActivity.this, R.string.take_effect_on_next_scan, Toast.LENGTH_LONG).show();
			
		}else if (preference == heuristicEngineSwitch) {
			if (ScanAllService.running) {
				Toast.makeText(SettingsActivity.this, R.string.wait_until_scan_complete_tips, Toast.LENGTH_LONG).show();
				return false;
			} else Toast.makeText(SettingsActivity.this, R.string.take_effect_on_next_scan, Toast.LENGTH_LONG).show();
			
		} else if (preference == storageScanSwitch) {
			if (ScanAllService.running) {
				Toast.makeText(SettingsActivity.this, R.string.wait_until_scan_complete_tips, Toast.LENGTH_LONG).show();
				return false;
				
			} else {
				// Only turning the switch on needs storage permission, so turning it off goes
				// straight to the toast.
				if (Boolean.parseBoolean(newValue.toString())) {
					// 获取读写存储卡权限
					boolean isPermissionGranted = true;
					// Below Android M, permissions are granted at install time, so no runtime
					// check is made.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (!PermissionChecker.hasPermission(SettingsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							isPermissionGranted = false;
							// The request is asynchronous and this change is rejected right away.
							// onRequestPermissionsResult only forwards to the superclass, so the
							// user must toggle the switch again after granting.
							ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
						}
					}
					if (!isPermissionGranted) {
						Toast.makeText(SettingsActivity.this, R.string.grant_storage_permission_tips, Toast.LENGTH_LONG).show();
						return false;
					}
				}
				Toast.makeText(SettingsActivity.this, R.string.take_effect_on_next_scan, Toast.LENGTH_LONG).show();
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * The XML must be inflated first because findPreference finds nothing before that. Every key
	 * looked up here must exist in pref_settings, or the following call throws
	 * NullPointerException.
	 */
	final void setupPreferences() {
		addPreferencesFromResource(R.xml.pref_settings);
		Preference pref;

		pref = findPreference( "app_version_preference");
		pref.setSummary(PreferenceManager.getDefaultSharedPreferences(this).getString(pref.getKey(), ""));

		pref = findPreference( "privacy_policy_preference");
		pref.setOnPreferenceClickListener(new PrivacyPolicyClickListener(this));

		pref = findPreference( "volunteer_translator_preference");
		pref.setOnPreferenceClickListener(new ActionPreferenceClickListener(this));

		updateVdbPreference = findPreference( "update_vdb_preference");
		updateVdbPreference.setSummary(PreferenceManager.getDefaultSharedPreferences(this).getString(updateVdbPreference.getKey(), ""));
		updateVdbPreference.setOnPreferenceChangeListener(this);
		updateVdbPreference.setOnPreferenceClickListener(new ScanPreferenceClickListener(this));

		// This switch gets the listener but matches no branch in onPreferenceChange, so its
		// changes are accepted unchanged.
		pref = (CheckBoxPreference) findPreference( "installation_scan_switch");
		pref.setOnPreferenceChangeListener(this);

		safeBrowsingSwitch = (CheckBoxPreference) findPreference( "safe_browsing_switch2");
		safeBrowsingSwitch.setOnPreferenceChangeListener(this);

		systemScanSwitch = (CheckBoxPreference) findPreference( "system_scan_switch");
		systemScanSwitch.setOnPreferenceChangeListener(this);

		heuristicEngineSwitch = (CheckBoxPreference) findPreference( "heuristic_engine_switch");
		heuristicEngineSwitch.setOnPreferenceChangeListener(this);

		ongoingNotificationSwitch = (CheckBoxPreference) findPreference( "ongoing_notification_switch");
		ongoingNotificationSwitch.setOnPreferenceChangeListener(this);

		storageScanSwitch = (CheckBoxPreference) findPreference( "storage_scan_switch");
		storageScanSwitch.setOnPreferenceChangeListener(this);

		scheduledScanList = (ListPreference) findPreference( "scheduled_scan_list");
		// The list's summary starts as its current stored value and is updated in
		// onPreferenceChange.
		scheduledScanList.setSummary(scheduledScanList.getValue());
		scheduledScanList.setOnPreferenceChangeListener(this);
	}
}

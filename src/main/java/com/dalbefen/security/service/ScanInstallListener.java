/*
 * Reports the result of a single-app install scan through notifications. Only
 * onInstallScanStarting and onInstallScanned have bodies; every other callback does nothing.
 * Before the scan, a scanning notification with id 10002 is shown unless stealth scan is enabled.
 * After the scan, the same id gets a safe, ignored, PUA or virus message chosen from the result's
 * level and status, and the service is stopped. With stealth scan enabled, no notification is
 * shown before or after the scan.
 */
package com.dalbefen.security.service;

import android.content.Intent;

import com.dalbefen.security.model.ScanResult;
import com.dalbefen.security.d.ScanListener;
import com.dalbefen.security.d.ThreatEvent;
import com.dalbefen.security.util.ScanUtils;
import com.dalbefen.stopbadapp.antispy.MainActivity;
import com.stopbadapp.antispy.R;

/**
 * An install event listener for the antivirus scan.
 * 
 * 
 * @see ScanInstallService
 */
public final class ScanInstallListener implements ScanListener
{
	/**
	 * Its context is used for resources and notifications, and it is stopped once a result
	 * arrives.
	 */
	final ScanInstallService service;

	/**
	 * Instantiates an install event listener attached to ScanInstallService.
	 */
	public ScanInstallListener(final ScanInstallService service)
	{
		this.service = service;
	}

	@Override
	public final void onBoostStarted()
	{

	}

	@Override
	public final void onItemScanStarting(final ThreatEvent event)
	{

	}

	@Override
	public final void onItemScanned(final ThreatEvent event, final ScanResult scanResult)
	{

	}

	@Override
	public final void onBoostFinished()
	{

	}

	@Override
	public final void onProgress(final int appCount)
	{

	}

	@Override
	public final void onInstallScanStarting(final ThreatEvent event)
	{
		if (!ScanUtils.isStealthScanEnabled(service))
		{
            // The label fills the format string, which is used for both text arguments.
            ScanUtils.showNotification(this.service, 10002, service.getResources().getString(R.string.app_name), String.format(this.service.getResources().getString(R.string.notification_ticker_scanning_app), event.threat.label), String.format(this.service.getResources().getString(R.string.notification_ticker_scanning_app), event.threat.label));
		}
	}

	@Override
	public final void onInstallScanned(final ThreatEvent event, final ScanResult scanResult)
	{
		// With stealth scan enabled, no branch shows anything for any level; only the stopSelf at
		// the end runs.
		if (ScanUtils.isStealthScanEnabled(service))
		{
			if (Integer.valueOf(scanResult.level) > 0)
			{

			}
		}
		else
		{
			// Decision order: level 0 is safe. Otherwise, status 1 is reported as ignored before
			// the level is examined. Level 10 is reported as PUA only while the heuristic engine
			// is enabled, and as safe otherwise. Any other non-zero level is a virus.
			if (Integer.valueOf(scanResult.level) == 0)
			{
                ScanUtils.showNotification(this.service, 10002, service.getResources().getString(R.string.app_name), String.format(this.service.getResources().getString(R.string.notification_app_is_safe), event.threat.label), String.format(this.service.getResources().getString(R.string.notification_app_is_safe), event.threat.label));
			}
			else
			{
				if (scanResult.status == 1)
				{
                    ScanUtils.showNotification(this.service, 10002, service.getResources().getString(R.string.app_name), String.format(this.service.getResources().getString(R.string.notification_app_is_ignored), event.threat.label), String.format(this.service.getResources().getString(R.string.notification_app_is_ignored), event.threat.label));
				}
				else
				{
					if (Integer.valueOf(scanResult.level) == 10)
					{
						if (ScanUtils.isHeuristicEngineEnabled(service))
						{
                            ScanUtils.showNotification(this.service, 10002, service.getResources().getString(R.string.app_name), String.format(this.service.getResources().getString(R.string.notification_app_is_pua), event.threat.label), String.format(this.service.getResources().getString(R.string.notification_app_is_pua), event.threat.label));
						}
						else
						{
                            ScanUtils.showNotification(this.service, 10002, service.getResources().getString(R.string.app_name), String.format(this.service.getResources().getString(R.string.notification_app_is_safe), event.threat.label), String.format(this.service.getResources().getString(R.string.notification_app_is_safe), event.threat.label));
						}
					}
					else
					{
                        ScanUtils.showNotification(this.service, 10002, service.getResources().getString(R.string.app_name), String.format(this.service.getResources().getString(R.string.notification_app_is_virus), event.threat.label), String.format(this.service.getResources().getString(R.string.notification_app_is_virus), event.threat.label));
                        // A virus also raises the summary notification when notifications are
                        // enabled, and then opens MainActivity with the dashboard action and the
                        // package name.
                        if ( ScanUtils.isNotificationEnabled(service) ) ScanUtils.showScanNotification(service, service.getResources().getString(R.string.in_danger), service.getResources().getString(R.string.virus_found));

						final Intent intent = new Intent();
						intent.setClass(this.service, MainActivity.class);
						intent.setAction("ScanInstalledFoundVirusLaunchDashboard");
						intent.putExtra("EXTRA_PACKAGENAME", scanResult.packageName);
						// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service
						// context. CLEAR_TOP closes activities above an existing MainActivity
						// instead of stacking another copy.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
						this.service.startActivity(intent);
					}
				}
			}
		}

		// Every path, stealth or not, stops the service after a single result.
		this.service.stopSelf();
	}

	@Override
	public final void onScanStarting()
	{
		
	}

	@Override
	public final void onUpdatingDefinitions()
	{
		
	}

	@Override
	public final void onPreparingSystemFiles()
	{
		
	}

	@Override
	public final void onPreparingApps()
	{

	}

	@Override
	public final void onPreparingStorage()
	{

	}

	@Override
	public final void onScanFinished()
	{
		
	}
}

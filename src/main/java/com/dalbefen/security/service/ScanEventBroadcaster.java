/*
 * Turns scanner events into shared UI state and broadcasts. Each callback writes its action, texts
 * and progress into the application's ScanCounters object, then sends a broadcast with the same
 * action string; item events also add progress extras. Progress uses totalCount and scannedCount
 * on the owning ScanAllService: onScanStarting zeroes them, onProgress sets the total, and each
 * onItemScanned increments the count and calls onScanFinished once the total is reached. Findings
 * are counted as viruses, adware or issues and stored in foundResults. onScanFinished turns those
 * counts into a verdict, posts notifications and stops the service.
 */
package com.dalbefen.security.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dalbefen.security.WAApplication;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.security.d.ScanListener;
import com.dalbefen.security.d.ThreatEvent;
import com.dalbefen.security.util.ScanUtils;
import com.dalbefen.stopbadapp.antispy.MainActivity;
import com.dalbefen.stopbadapp.antispy.ScanCounters;
import com.stopbadapp.antispy.R;

/**
 * Handles events that occur during a scan. 
 */
public final class ScanEventBroadcaster implements ScanListener
{
    /**
     * Owner whose counters this listener reads and writes, and which it stops at the end of a
     * scan.
     */
    final ScanAllService service;
    /**
     * The application's scanTracker object. Every callback overwrites its fields, so it always
     * holds the most recent step of the scan.
     */
    public ScanCounters state;

    /**
     * True when the service started the scan for ACTION_SCHEDULED_SCAN. It selects the
     * scheduled-scan notifications instead of the background-scan ones.
     */
    public boolean scheduled;

    /**
     * Instantiates a scan event broadcaster attached to ScanAllService.
     */
    public ScanEventBroadcaster(final ScanAllService service, boolean scheduled)
    {
        this.service = service;
        // The application instance must already exist when the listener is built, because its
        // tracker is read here.
        this.state = WAApplication.getInstance().scanTracker;
        this.scheduled = scheduled;
    }

    @Override
    public final void onBoostStarted()
    {
        // The state is filled before the broadcast, so a receiver that reads state on this action
        // sees the boost texts.
        state.action = "com.stopbadapp.antispy.intent.action.SCE_BOOST_INIT_BEGIN";
        state.title = service.getResources().getString(R.string.phone_boost);
        state.subtitle = service.getResources().getString(R.string.freeable_memory);
        state.status = service.getResources().getString(R.string.scanning);
        state.detail = service.getResources().getString(R.string.antivirus_and_boost);
        final Intent intent1 = new Intent();
        intent1.setAction("com.stopbadapp.antispy.intent.action.SCE_BOOST_INIT_BEGIN");
        this.service.sendBroadcast(intent1);
    }

    @Override
    public final void onProgress(int appCount)
    {
        // Scheduled scans pass the same id, 10003, at every stage: started, ongoing, completed and
        // result.
        if ( scheduled ) ScanUtils.showNotification(service, 10003, service.getResources().getString(R.string.notification_scheduled_scan), service.getResources().getString(R.string.notification_scheduled_scan_ongoing), service.getResources().getString(R.string.notification_scheduled_scan_ongoing));

        // Sets the total used by later progress and completion checks; progress restarts at 0. This
        // action has no SCE_ prefix, so receivers must match it exactly.
        service.totalCount = appCount;
		state.action = "com.stopbadapp.antispy.intent.action.SCAN_INIT_END";
        state.maxProgress = service.totalCount;
        state.progress = 0;
        state.status = service.getResources().getString(R.string.scanning);
        // The detail starts at 0% here; onItemScanned recomputes it for each finished item.
        state.detail = String.format(service.getResources().getString(R.string.in_progress_s), "0%");
		final Intent intent0 = new Intent();
        intent0.setAction("com.stopbadapp.antispy.intent.action.SCAN_INIT_END");
		intent0.putExtra("EXTRA_PROGRESSBAR_TOTAL", service.totalCount);
		this.service.sendBroadcast(intent0);
    }

    @Override
    public final void onItemScanStarting(final ThreatEvent event)
    {
		// If installType is not 1, 2 or 3, detail stays empty and the title becomes an empty
		// string.
		String detail = "";
        state.action = "com.stopbadapp.antispy.intent.action.SCE_SCAN_ONE_BEGIN";
        int total = this.service.totalCount;
		// These counts are read before onItemScanned increments them, so current counts the items
		// already finished. For example, the first item shows 0 of the total.
		int current = service.scannedCount;
		int installType = event.threat.installType;
		String packageName = event.threat.packageName;
        String name = event.threat.label;

        state.maxProgress = total;
        state.progress = current;
        state.subtitle = packageName;
		// installType 1, 2 and 3 choose scanning_app_s, scanning_system_s and scanning_file_s for
		// the title.
		switch (installType)
		{
			case 1:
                detail = String.format(service.getResources().getString(R.string.scanning_app_s), name);
                break;

			case 2:
                detail = String.format(service.getResources().getString(R.string.scanning_system_s), name);
                break;

			case 3:
                detail = String.format(service.getResources().getString(R.string.scanning_file_s), name);
        }

        state.title = detail;

		Intent intent1 = new Intent();
        intent1.setAction("com.stopbadapp.antispy.intent.action.SCE_SCAN_ONE_BEGIN");
		// The extras repeat the progress and item identity, so a receiver can draw progress from
		// the intent alone.
		intent1.putExtra("EXTRA_PROGRESSBAR_TOTAL", service.totalCount);
		intent1.putExtra("EXTRA_PROGRESSBAR_CURRENT", service.scannedCount);
		intent1.putExtra("EXTRA_PROGRESSBAR_CURRENT_LOCATION", event.threat.installType);
		intent1.putExtra("EXTRA_PROGRESSBAR_CURRENT_APPNAME", event.threat.label);
		intent1.putExtra("EXTRA_PROGRESSBAR_CURRENT_PACKAGE", event.threat.packageName);
		this.service.sendBroadcast(intent1);
    }

	@Override
	public final void onItemScanned(final ThreatEvent event, final ScanResult scanResult)
	{
        int pct = 0;
        int level;

        // The increment comes first, so the progress, percentage and extras below include this
        // item. With a total of 40, the 10th item gives current 10.
        this.service.scannedCount++;
		state.action = "com.stopbadapp.antispy.intent.action.SCE_SCAN_ONE_END";

        int total = this.service.totalCount;
		int current = this.service.scannedCount;
		String packageName = event.threat.packageName;

        state.maxProgress = total;
        state.progress = current;

        try
        {
            state.status = service.getResources().getString(R.string.scanning);
            // Integer math that multiplies before dividing: 10 of 40 gives 1000/40 = 25, and 3 of
            // 7 gives 300/7 = 42. A total of 0 throws ArithmeticException, which is caught, so the
            // detail keeps its previous text.
            pct = 100 * current / total;
            state.detail = String.format(service.getResources().getString(R.string.in_progress_s), ((int) Math.rint(pct)) + "%");
        }
        catch (final ArithmeticException ex)
        {
            ex.printStackTrace();
        }

		level = Integer.valueOf(scanResult.level).intValue();

        int adCount = scanResult.malwareCount;
		// The application's cached entry for the package is preferred, and the store is read only
		// when there is none. The level and ad count still come from scanResult.
		ScanResult details = WAApplication.getInstance().getEntry(packageName);
        if (details == null)
        {
			details = this.service.scanStore.getResult(packageName);
        }

        // Only an entry with status 0 can become a finding; other entries are still counted as
        // processed below.
        if (details.status == 0)
        {
            // The checks run in this order, so each item adds to at most one counter. Level 15
            // with ads is adware; any other level above 10, including 15 without ads, is a virus.
            // Level 10 is an issue only while the heuristic engine is enabled, and levels below 10
            // are not recorded.
            if ( level == 15 && adCount > 0)
            {
                state.adwareCount = state.adwareCount + 1;
                // foundResults is keyed by package name, so a package reported twice keeps one
                // entry while its counter grows twice.
                state.foundResults.put(details.packageName, details);
            }
            else if (level > 10)
            {
                state.virusCount = state.virusCount + 1;
                state.foundResults.put(details.packageName, details);
            }
            else if (level == 10 && ScanUtils.isHeuristicEngineEnabled(service) )
            {
                state.issueCount = state.issueCount + 1;
                state.foundResults.put(details.packageName, details);
            }
        }

        // Every scanned item increases processedCount, whatever its verdict.
        state.processedCount = state.processedCount + 1;

		final Intent intent1 = new Intent();
        intent1.setAction("com.stopbadapp.antispy.intent.action.SCE_SCAN_ONE_END");
		intent1.putExtra("EXTRA_PROGRESSBAR_TOTAL", this.service.totalCount);
		intent1.putExtra("EXTRA_PROGRESSBAR_CURRENT", this.service.scannedCount);
		intent1.putExtra("EXTRA_PROGRESSBAR_CURRENT_LOCATION", event.threat.installType);
		intent1.putExtra("EXTRA_PROGRESSBAR_CURRENT_PACKAGE", event.threat.packageName);
		intent1.putExtra("EXTRA_PROGRESSBAR_CURRENT_SECURITY_LEVEL", Integer.valueOf(scanResult.level));
		intent1.putExtra("EXTRA_PROGRESSBAR_CURRENT_AD_COUNT", scanResult.malwareCount);
		intent1.putExtra("EXTRA_PROGRESSBAR_CURRENT_TRACKING_LEVEL", scanResult.matchCount);
		intent1.putExtra("EXTRA_PROGRESSBAR_CURRENT_SURVEILLANCE_LEVEL", scanResult.ruleCount);
		this.service.sendBroadcast(intent1);

        // The non-zero guard keeps the scan from finishing before onProgress sets the total, since
        // any count is at least 0. Reaching the total runs this listener's onScanFinished, not the
        // service's.
        if ( service.totalCount != 0 && service.scannedCount >= service.totalCount)
        {
            onScanFinished();
        }
    }

    @Override
    public final void onBoostFinished()
    {
        state.action = "com.stopbadapp.antispy.intent.action.SCE_BOOST_INIT_END";
        state.title = service.getResources().getString(R.string.phone_boost);
        state.subtitle = service.getResources().getString(R.string.freeable_memory);
        state.status = service.getResources().getString(R.string.scanning);
        state.detail = service.getResources().getString(R.string.antivirus_and_boost);
        final Intent intent1 = new Intent();
        intent1.setAction("com.stopbadapp.antispy.intent.action.SCE_BOOST_INIT_END");
		// The boost result carries the total memory in MB from ScanUtils and the size of its
		// suspicious-app list.
		intent1.putExtra("EXTRA_BOOST_MEM", ScanUtils.getTotalMemoryMb());
        intent1.putExtra("EXTRA_BOOST_APP", ScanUtils.getSuspiciousApps().size());
        this.service.sendBroadcast(intent1);

    }

    @Override
    public final void onInstallScanStarting(final ThreatEvent event)
    {
		// A Toast needs a thread with a Looper, and callbacks arrive on the scan thread, so the
		// toast task is posted to the main looper.
		new Handler(Looper.getMainLooper()).post(new ScanToastTask(this, event));
    }

    @Override
	public final void onInstallScanned(final ThreatEvent event, final ScanResult scanResult)
	{
		// An install-scan result ends the whole service.
		this.service.stopSelf();
    }

    @Override
	public final void onScanStarting()
	{
        if ( scheduled ) ScanUtils.showNotification(service, 10003, service.getResources().getString(R.string.notification_scheduled_scan), service.getResources().getString(R.string.notification_scheduled_scan_started), service.getResources().getString(R.string.notification_scheduled_scan_started));

		// The counters are zeroed before any progress arrives, so the completion check in
		// onItemScanned cannot fire on the previous scan's values.
		this.service.totalCount = 0;
		this.service.scannedCount = 0;
        state.reset();
        state.action = "com.stopbadapp.antispy.intent.action.SCE_SCAN_INIT_BEGIN";
        state.title = service.getResources().getString(R.string.preparing);
        state.subtitle = service.getResources().getString(R.string.please_wait_a_minute);
        state.status = service.getResources().getString(R.string.scanning);
        state.detail = service.getResources().getString(R.string.antivirus_and_boost);

        // The four counts are set to 0 explicitly after reset(), so they start from 0 whatever
        // reset() clears.
        state.virusCount = 0;
        state.adwareCount = 0;
        state.issueCount = 0;
        state.processedCount = 0;

		final Intent intent0 = new Intent();
        intent0.setAction("com.stopbadapp.antispy.intent.action.SCE_SCAN_INIT_BEGIN");
		this.service.sendBroadcast(intent0);

        // running is set here as well as in onCreate, because onScanFinished clears it at the end
        // of each scan.
        ScanAllService.running = true;
    }

    @Override
	public final void onUpdatingDefinitions()
	{
        state.action = "com.stopbadapp.antispy.intent.action.SCE_SCAN_INIT_VDB";
        state.title = service.getResources().getString(R.string.updating_definitions);
        state.subtitle = service.getResources().getString(R.string.please_wait_a_minute);
        state.status = service.getResources().getString(R.string.scanning);
        state.detail = service.getResources().getString(R.string.antivirus_and_boost);
		final Intent intent0 = new Intent();
        intent0.setAction("com.stopbadapp.antispy.intent.action.SCE_SCAN_INIT_VDB");
		this.service.sendBroadcast(intent0);
    }

    @Override
	public final void onPreparingSystemFiles()
	{
        state.action = "com.stopbadapp.antispy.intent.action.SCE_SCAN_INIT_SYSTEM";
        state.title = service.getResources().getString(R.string.preparing_system_files);
        state.subtitle = service.getResources().getString(R.string.please_wait_a_minute);
        state.status = service.getResources().getString(R.string.scanning);
        state.detail = service.getResources().getString(R.string.antivirus_and_boost);
		final Intent intent0 = new Intent();
        intent0.setAction("com.stopbadapp.antispy.intent.action.SCE_SCAN_INIT_SYSTEM");
		this.service.sendBroadcast(intent0);
	}

    @Override
	public final void onPreparingApps()
	{
        state.action = "com.stopbadapp.antispy.intent.action.SCE_SCAN_INIT_APP";
        state.title = service.getResources().getString(R.string.preparing_apps);
        state.subtitle = service.getResources().getString(R.string.please_wait_a_minute);
        state.status = service.getResources().getString(R.string.scanning);
        state.detail = service.getResources().getString(R.string.antivirus_and_boost);
		final Intent intent0 = new Intent();
        intent0.setAction("com.stopbadapp.antispy.intent.action.SCE_SCAN_INIT_APP");
		this.service.sendBroadcast(intent0);
	}

    @Override
	public final void onPreparingStorage()
	{
        // SCAN_INIT_STORAGE has no SCE_ prefix, unlike the other preparing steps, so receivers
        // must match this exact string.
        state.action = "com.stopbadapp.antispy.intent.action.SCAN_INIT_STORAGE";
        state.title = service.getResources().getString(R.string.preparing_storage_files);
        state.subtitle = service.getResources().getString(R.string.please_wait_a_minute);
        state.status = service.getResources().getString(R.string.scanning);
        state.detail = service.getResources().getString(R.string.antivirus_and_boost);
		final Intent intent0 = new Intent();
        intent0.setAction("com.stopbadapp.antispy.intent.action.SCAN_INIT_STORAGE");
		this.service.sendBroadcast(intent0);
    }

    @Override
    public final void onScanFinished()
    {
        state.action = "com.stopbadapp.antispy.intent.action.SCAN_FINISH";

        // The verdict follows a priority: viruses over adware, adware over issues, and safe only
        // when all three counts are 0. For example, 0 viruses, 2 adware and 5 issues give
        // need_attention with the adware text.
        if ( state.virusCount > 0 )
        {
            state.status = service.getResources().getString(R.string.in_danger);
            state.detail = service.getResources().getString(R.string.virus_found);
            // Only this summary notification checks the notification setting; the scheduled and
            // background notifications below do not.
            if ( ScanUtils.isNotificationEnabled(service) ) ScanUtils.showScanNotification(service, service.getResources().getString(R.string.in_danger), service.getResources().getString(R.string.virus_found));
        }
        else if ( state.adwareCount > 0 )
        {
            state.status = service.getResources().getString(R.string.need_attention);
            state.detail = service.getResources().getString(R.string.adware_found);
            if ( ScanUtils.isNotificationEnabled(service) ) ScanUtils.showScanNotification(service, service.getResources().getString(R.string.need_attention), service.getResources().getString(R.string.adware_found));
        }
        else if ( state.issueCount > 0 )
        {
            state.status = service.getResources().getString(R.string.need_attention);
            state.detail = service.getResources().getString(R.string.potential_issues_found);
            if ( ScanUtils.isNotificationEnabled(service) ) ScanUtils.showScanNotification(service, service.getResources().getString(R.string.need_attention), service.getResources().getString(R.string.potential_issues_found));
        }
        else
        {
            state.status = service.getResources().getString(R.string.safe);
            state.detail = service.getResources().getString(R.string.everything_is_ok);
            if ( ScanUtils.isNotificationEnabled(service) ) ScanUtils.showScanNotification(service, service.getResources().getString(R.string.safe), service.getResources().getString(R.string.everything_is_ok));
        }

        // Title and subtitle are cleared so the final state holds no item name.
        state.title = "";
        state.subtitle = "";

        if ( scheduled )
        {
            ScanUtils.showNotification(service, 10003, service.getResources().getString(R.string.notification_scheduled_scan), service.getResources().getString(R.string.notification_scheduled_scan_completed), service.getResources().getString(R.string.notification_scheduled_scan_completed));

            // status is compared by its resource text. safe gives the safe message; need_attention
            // and in_danger fall through to the in-danger message unless their text equals
            // optimizable.
            if ( state.status.equals(service.getResources().getString(R.string.safe)) )
            {
                ScanUtils.showNotification(service, 10003, service.getResources().getString(R.string.notification_scheduled_scan), service.getResources().getString(R.string.notification_scheduled_scan_safe), service.getResources().getString(R.string.notification_scheduled_scan_safe));
            }
            else if ( state.status.equals(service.getResources().getString(R.string.optimizable)) )
            {
                ScanUtils.showNotification(service, 10003, service.getResources().getString(R.string.notification_scheduled_scan), service.getResources().getString(R.string.optimizable), service.getResources().getString(R.string.optimizable));
            }
            else
            {
                ScanUtils.showNotification(service, 10003, service.getResources().getString(R.string.notification_scheduled_scan), service.getResources().getString(R.string.notification_scheduled_scan_in_danger), service.getResources().getString(R.string.notification_scheduled_scan_in_danger));
            }
        }
        else
        {
            // A manual scan notifies only while MainActivity is not visible, using id 10008. Any
            // status other than safe uses the in-danger message.
            if (!MainActivity.isVisible)
            {
                if ( state.status.equals(service.getResources().getString(R.string.safe)) )
                {
                    ScanUtils.showNotification(service, 10008, service.getResources().getString(R.string.notification_background_scan_completed), service.getResources().getString(R.string.notification_scheduled_scan_safe), service.getResources().getString(R.string.notification_scheduled_scan_safe));
                }
                else
                {
                    ScanUtils.showNotification(service, 10008, service.getResources().getString(R.string.notification_background_scan_completed), service.getResources().getString(R.string.notification_scheduled_scan_in_danger), service.getResources().getString(R.string.notification_scheduled_scan_in_danger));
                }
            }
        }

        // running is cleared before the finish broadcast, so a receiver of SCAN_FINISH sees no
        // scan running.
        ScanAllService.running = false;

		final Intent intent0 = new Intent();
        intent0.setAction("com.stopbadapp.antispy.intent.action.SCAN_FINISH");
		this.service.sendBroadcast(intent0);

        ScanUtils.getLatestThreat(service);
		// Stopping the service leads to ScanAllService.onDestroy, which saves the cached entries
		// into the store.
		this.service.stopSelf();
    }
}

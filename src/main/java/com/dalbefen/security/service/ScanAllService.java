/*
 * Runs a full device scan as an unbound Android service. onCreate loads the definitions, resets
 * the scan mode and gets the shared scanner engine, and stops the service if the engine status is
 * not 0. Each start command with the scan-all or scheduled-scan action resets the result store,
 * applies the heuristic and system exclusions from settings, and starts a ScanTask on a new thread
 * with a ScanEventBroadcaster as its listener. While the scan runs, the broadcaster updates
 * totalCount and scannedCount here and calls stopSelf when it finishes. onDestroy then saves the
 * application's cached entries into the store.
 */
package com.dalbefen.security.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalbefen.sce.ScanTask;
import com.dalbefen.sce.ThreatScanner;
import com.dalbefen.security.WAApplication;
import com.dalbefen.security.model.ScanPrefs;
import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.security.util.ScanUtils;

/**
 * <ul>
 * <li>Prepares the malware definitions</li>
 * <li>Starts the scan</li>
 * <li>Broadcasts the progress and results</li>
 * <li>Manages Antivirus related notifications</li>
 * </ul>
 */
public class ScanAllService extends Service
{
	/**
	 * Assigned only when the engine status is 0; otherwise it stays null, which onDestroy checks
	 * before saving.
	 */
	public ScanDatabase scanStore;
	private ThreatScanner engine;
	/**
	 * Total and finished item counts, written by ScanEventBroadcaster rather than by this class.
	 */
	int totalCount;
	int scannedCount;

    /**
     * True if ScanAllService is in use, false otherwise.
     */
    public static boolean running = false;

	@Override
	public IBinder onBind(final Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

        running = true;
		scannedCount = 0;
		totalCount = 0;

		ScanUtils.loadVirusDefinitions(this);

		ScanPrefs.resetScanMode();

		engine = ThreatScanner.getInstance(this);
		// A non-zero engine status requests a stop and leaves scanStore unset.
		if (engine.status != 0) this.stopSelf(); else scanStore = ScanDatabase.getInstance(this);
	}

	@Override
	public void onDestroy()
	{
        running = false;
		WAApplication application = WAApplication.getInstance();
		if (application != null && scanStore != null)
		{
			scanStore.saveEntries(application.getAllEntries());
			application.clearEntries();
		}

		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId)
	{
		super.onStartCommand(intent, flags, startId);
		// A null intent, or any action other than the two below, starts no scan.
		if (intent != null)
		{
			if (intent.getAction().equals("ACTION_SCAN_ALL"))
			{
				startScan(new ScanEventBroadcaster(this, false));
			}
			else
			{
				if (intent.getAction().equals("ACTION_SCHEDULED_SCAN"))
				{
					startScan(new ScanEventBroadcaster(this, true));
				}
			}
		}

		// START_NOT_STICKY means the system does not recreate the service after killing it, so an
		// interrupted scan is not resumed.
		return START_NOT_STICKY;
	}

	/**
	 * Starts ThreatScanner on a background thread.
	 */
	private void startScan(final ScanEventBroadcaster callback)
	{
		try
		{
			// The store is reset and the exclusions are set before the scan thread starts, so the
			// task sees them from its first item.
			scanStore.reset();

			if (!ScanUtils.isHeuristicEngineEnabled(this))
			{
				scanStore.excludeHeuristic();
			}

			if (!ScanUtils.isSystemScanEnabled(this))
			{
				scanStore.excludeSystem();
			}

			// The scan runs off the main thread, so every listener callback arrives on this new
			// thread. The system-scan setting is read again here to pass to ScanTask.
			new Thread(new ScanTask(engine, callback, ScanUtils.isSystemScanEnabled(this), ScanUtils.isStorageScanEnabled(this))).start();
		}
		catch (final Exception ex)
		{
		}
	}
}

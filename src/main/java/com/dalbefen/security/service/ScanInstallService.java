/*
 * Scans one package named by the EXTRA_PACKAGENAME extra. onCreate loads the definitions, gets the
 * shared engine and, if its status is 0, builds a ScanInstallListener. onStartCommand wraps the
 * package in an AppInfo and a ThreatEvent, initialises the engine and submits one ScanItemTask to
 * the engine's executor. The result goes to the listener, which stops the service. A null package
 * name, engine initialisation failure or any exception stops the service at once.
 */
package com.dalbefen.security.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalbefen.sce.ScanItemTask;
import com.dalbefen.sce.ScanResultCallback;
import com.dalbefen.sce.ThreatScanner;
import com.dalbefen.security.model.AppInfo;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.security.d.ScanListener;
import com.dalbefen.security.d.ThreatEvent;
import com.dalbefen.security.util.ScanUtils;

/**
 * Scans a single app given by its package name.
 */
public class ScanInstallService extends Service
{
	private ThreatScanner engine;
	private ScanListener callback;

	@Override
	public IBinder onBind(final Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		ScanUtils.loadVirusDefinitions(this);

		this.engine = ThreatScanner.getInstance(this);
		if (engine.status != 0) this.stopSelf(); else
		this.callback = new ScanInstallListener(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId)
	{
		super.onStartCommand(intent, flags, startId);
		try
		{
			// Intent.getExtras returns null when there are no extras; the exception that follows
			// is caught below and stops the service.
			final String packageName = intent.getExtras().getString("EXTRA_PACKAGENAME");
			if (packageName != null)
			{
				final ThreatScanner scanner = this.engine;
				final ScanListener listener = this.callback;
				// One-element array passed to ScanResultCallback together with the listener and
				// the event.
				final ScanResult[] results = {null};
				final AppInfo appInfo = new AppInfo(scanner.context, packageName, -1);
				final ThreatEvent event = new ThreatEvent(appInfo, true);
				// If initialization fails, status becomes 1, nothing is queued and the service stops.
				if (scanner.initEngine(null, 0) != 0)
				{
					scanner.status = 1;
					this.stopSelf();
				}
				else
				{
					// queue a single-app scan and run it
					scanner.executor.submit(new ScanItemTask(3, event, listener, new ScanResultCallback(scanner, results, packageName, listener, event)));
					// releaseEngine runs right after submit and does not wait for the queued task
					// to finish.
					scanner.releaseEngine();
				}
			}
			else
			{
				this.stopSelf();
			}
		}
		catch (final Exception ex)
		{
			this.stopSelf();
		}

		return START_NOT_STICKY;
	}
}

package com.dalbefen.security.service;

import android.widget.Toast;

import com.dalbefen.security.d.ThreatEvent;
import com.stopbadapp.antispy.R;

/**
 * Shows a long toast with the scanned app's label; ScanEventBroadcaster.onInstallScanStarting posts
 * it to the main looper.
 */
final class ScanToastTask implements Runnable
{
	final ScanEventBroadcaster owner;
	final ThreatEvent task;

	ScanToastTask(final ScanEventBroadcaster owner, final ThreatEvent task)
	{
		this.owner = owner;
		this.task = task;
	}

	@Override
	public final void run()
	{
		Toast.makeText(this.owner.service.getApplicationContext(), String.format(owner.service.getResources().getString(R.string.wa_scanning), task.threat.label), Toast.LENGTH_LONG).show();
	}
}

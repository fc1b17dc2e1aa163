/*
 * Starts one new thread running BootTask with this receiver and the context, then returns at once,
 * so the boot work stays off onReceive's thread.
 */
package com.dalbefen.security.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Runs BootTask on its own thread after boot.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Thread t = new Thread(new BootTask(this, context));
        t.start();
    }
}

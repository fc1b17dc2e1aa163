/*
 * Runnable that opens a URL in the exact browser component named by the dialog activity's
 * browserPackage and browserActivity fields, which are read when run executes.
 */
package com.dalbefen.stopbadapp.antispy;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

final class BrowserLaunchTask implements Runnable {
    final String url;
    final SbAlertDialogActivity activity;

    BrowserLaunchTask(SbAlertDialogActivity dialogActivity, String url) {
        activity = dialogActivity;
        this.url = url;
    }

    @Override
    public final void run() {
        // If either field is null nothing happens, and the URL is not opened by any other route.
        if (activity.browserPackage != null && activity.browserActivity != null) {
            try {
                ComponentName cn = new ComponentName(activity.browserPackage, activity.browserActivity);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // The extra carries the browser package as its application id, and SINGLE_TOP
                // reuses the target activity when it is already on top.
                intent.putExtra("com.android.browser.application_id", activity.browserPackage);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setComponent(cn);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

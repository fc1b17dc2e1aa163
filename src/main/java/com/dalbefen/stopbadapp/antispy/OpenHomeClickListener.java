/*
 * Handles the yes button of the background-scan prompt by starting the home screen, which leaves
 * the app while the scan service keeps running. If the scan is still running afterwards, a short
 * toast says so.
 */
package com.dalbefen.stopbadapp.antispy;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.dalbefen.security.service.ScanAllService;
import com.stopbadapp.antispy.R;

final class OpenHomeClickListener implements DialogInterface.OnClickListener {
    final DeepScanPromptRunnable prompt;

    OpenHomeClickListener(DeepScanPromptRunnable prompt) {
        this.prompt = prompt;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            prompt.owner.context.startActivity(i);
            if (ScanAllService.running)
                Toast.makeText(prompt.owner.context, R.string.toast_scan_is_ongoing, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any failure to start the home screen is only logged, so the dialog click cannot
            // crash the app.
            e.printStackTrace();
        }
    }
}

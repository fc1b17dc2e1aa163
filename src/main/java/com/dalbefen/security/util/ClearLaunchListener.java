/*
 * Dialog button handler that calls ScanUtils.rateOnGooglePlay and then stores 0 under
 * pref_launch_time.
 */
package com.dalbefen.security.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.dalbefen.security.model.EditorCompat;

final class ClearLaunchListener implements DialogInterface.OnClickListener {
    final Context context;
    final SharedPreferences preferences;

    ClearLaunchListener(Context context, SharedPreferences sharedPreferences) {
        this.context = context;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ScanUtils.rateOnGooglePlay(this.context);
        // Written after the rating call, through EditorCompat, so apply() is used where it exists.
        EditorCompat.applyEditor(this.preferences.edit().putInt("pref_launch_time", 0));
    }
}

/*
 * Dialog button handler that stores 0 under pref_launch_time in the given preferences, through
 * EditorCompat so apply() is used where available.
 */
package com.dalbefen.security.util;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.dalbefen.security.model.EditorCompat;

final class ResetLaunchListener implements DialogInterface.OnClickListener {
    final SharedPreferences preferences;

    ResetLaunchListener(SharedPreferences sharedPreferences) {
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        EditorCompat.applyEditor(this.preferences.edit().putInt("pref_launch_time", 0));
    }
}

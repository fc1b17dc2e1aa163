/*
 * Dialog button handler that stores 3 under pref_launch_time. ResetLaunchListener writes 0 to the
 * same key.
 */
package com.dalbefen.security.util;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.dalbefen.security.model.EditorCompat;

final class SetLaunchTimeListener implements DialogInterface.OnClickListener {
    final SharedPreferences preferences;

    SetLaunchTimeListener(SharedPreferences sharedPreferences) {
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        EditorCompat.applyEditor(this.preferences.edit().putInt("pref_launch_time", 3));
    }
}

/*
 * Preference click handler for the settings screen that calls ScanUtils.sendTranslationEmail with
 * the owning activity, then reports the click as handled.
 */
package com.dalbefen.stopbadapp.antispy;

import android.preference.Preference;

import com.dalbefen.security.util.ScanUtils;

final class ActionPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity activity;

    ActionPreferenceClickListener(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ScanUtils.sendTranslationEmail(activity);
        return true;
    }
}

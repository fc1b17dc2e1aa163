/*
 * Preference click handler that opens a fixed privacy policy web page through an ACTION_VIEW
 * intent.
 */
package com.dalbefen.stopbadapp.antispy;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class PrivacyPolicyClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity activity;

    PrivacyPolicyClickListener(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.security-vendor.example/privacy.html")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}

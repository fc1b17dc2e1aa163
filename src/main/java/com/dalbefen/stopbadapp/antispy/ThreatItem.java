/*
 * Builds the display model for one scan finding from a ScanResult: a threat class and label, an
 * icon, package, version and date text, and three behaviour descriptions. The constructor does all
 * the work. File results and path-named app results get fixed icons and a last-modified date,
 * while other results are looked up as installed apps through PackageManager. When that lookup
 * fails, the result is reported as removed and deleted from ScanDatabase, but the item is still
 * built with a default icon.
 */
package com.dalbefen.stopbadapp.antispy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.security.util.ScanUtils;
import com.dalbefen.security.util.ThreatReporter;
import com.stopbadapp.antispy.R;

import java.io.File;

public final class ThreatItem {
    private Context context;
    String adwareDesc;
    String category;
    Drawable icon;
    String installDateInfo;
    String maliciousDesc;
    String packageInfo;
    String path;
    String privacyDesc;
    ScanResult scanResult;
    int status;
    String summary;
    /**
     * Always set to one of 100, 101 or 102 by the constructor; 102 also covers every level at or
     * below 10.
     */
    int threatLevel;
    /**
     * Stays null for levels below 10, because only levels of 10 and above set a label.
     */
    String threatLabel;
    String versionInfo;

    ThreatItem(Context context, ScanResult result) {
        this.context = context;
        this.scanResult = result;
        // 101: adware, 100: virus, 102: potential issue
        if (Integer.valueOf(scanResult.level).intValue() == 15 && scanResult.malwareCount > 0) {
            // Level 15 with malware counted is checked first so it wins over the above-10 virus
            // branch; level 15 with malwareCount 0 becomes a virus instead.
            this.threatLevel = 101;
            threatLabel = context.getResources().getString(R.string.adware);
        } else if (Integer.valueOf(scanResult.level).intValue() > 10) {
            this.threatLevel = 100;
            threatLabel = context.getResources().getString(R.string.virus);
        } else {
            // Level 10 gets the potential-issue label, while lower levels get class 102 but keep
            // threatLabel null.
            if (Integer.valueOf(scanResult.level).intValue() == 10) {
                threatLabel = context.getResources().getString(R.string.potential_issue);
            }
            this.threatLevel = 102;
        }
        // Mode 3, or mode 2 whose packageName is an absolute path, is treated as a file:
        // packageName is shown raw and version is blank. For example, mode 2 with "/sdcard/x.apk"
        // takes this branch.
        if (scanResult.mode == 3 || (scanResult.mode == 2 && scanResult.packageName.startsWith(File.separator))) {
            try {
                if (scanResult.mode == 3) {
                    this.icon = context.getResources().getDrawable(R.drawable.ic_sdcard_file);
                } else {
                    this.icon = context.getResources().getDrawable(R.drawable.ic_default_app);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.packageInfo = scanResult.packageName;
            this.versionInfo = "";
            try {
                // For files the date text uses the last-modified wording rather than the
                // install-date wording used for apps.
                this.installDateInfo = String.format(context.getResources().getString(R.string.last_modified_date), new Object[]{scanResult.installDate});
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else {
            ApplicationInfo appInfo = null;
            try {
                appInfo = context.getPackageManager().getApplicationInfo(scanResult.packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A NameNotFoundException means the package lookup failed; the result is reported
                // and deleted from the database, yet construction carries on with a null appInfo.
                ThreatReporter.reportRemoved(context, scanResult);
                ScanDatabase.getInstance(context).deleteResult(scanResult.packageName);
            }
            // A null appInfo, from a failed lookup, falls back to the default app icon.
            if (appInfo != null) {
                this.icon = appInfo.loadIcon(context.getPackageManager());
            } else {
                try {
                    this.icon = context.getResources().getDrawable(R.drawable.ic_default_app);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            this.packageInfo = String.format(context.getResources().getString(R.string.package_info), new Object[]{scanResult.packageName});
            this.versionInfo = String.format(context.getResources().getString(R.string.version_info), new Object[]{scanResult.version});
            this.installDateInfo = String.format(context.getResources().getString(R.string.install_date), new Object[]{scanResult.installDate});
        }
        if (result.packageName.contains("virus")) {
        }
        // summary takes the result's path, while the path field takes packageName.
        this.summary = scanResult.path;
        this.category = scanResult.label;
        this.path = scanResult.packageName;
        // When describeReasons returns the na string, a generic line prefixed with "- " is used
        // instead; here class 102 gets the PUA text, and 100 or 101 get the general malicious
        // text.
        String maliciousBehavior = ScanUtils.describeReasons(context, ScanUtils.getReasonLabels(scanResult.typeIds));
        if (maliciousBehavior.equals(this.context.getResources().getString(R.string.na))) {
            if (this.threatLevel == 102) {
                this.maliciousDesc = new StringBuilder().append("- ").append(this.context.getResources().getString(R.string.pua_desc)).toString();
            } else {
                this.maliciousDesc = new StringBuilder().append("- ").append(this.context.getResources().getString(R.string.general_malicious_behavior)).toString();
            }
        } else {
            this.maliciousDesc = maliciousBehavior;
        }
        // Ad reasons are built from threatIds and privacy reasons from signatures, each with its
        // own generic fallback line.
        String adBehavior = ScanUtils.describeReasons(context, ScanUtils.getAdReasonLabels(scanResult.threatIds));
        if (adBehavior.equals(this.context.getResources().getString(R.string.na))) {
            this.adwareDesc = new StringBuilder().append("- ").append(this.context.getResources().getString(R.string.general_adware_behavior)).toString();
        } else {
            this.adwareDesc = adBehavior;
        }
        String privacyRisks = ScanUtils.describeReasons(context, ScanUtils.getPrivacyLabels(scanResult.signatures));
        if (privacyRisks.equals(this.context.getResources().getString(R.string.na))) {
            this.privacyDesc = new StringBuilder().append("- ").append(this.context.getResources().getString(R.string.general_privacy_risk)).toString();
        } else {
            this.privacyDesc = privacyRisks;
        }
        // status simply copies the result's mode.
        this.status = result.mode;
    }
}

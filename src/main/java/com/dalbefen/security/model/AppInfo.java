/*
 * Snapshot of an installed app or an APK file: package name, label, version name, source path,
 * install date and an install type code. The first constructor takes either a package name or an
 * absolute file path. A type other than -1 is kept as given, while -1 makes it derive the type
 * from the path or from the system flag. The second constructor reads the same fields from a
 * PackageInfo the caller already has. Exceptions are caught and printed, and fields not yet
 * reached keep their defaults: null strings and type 0.
 */
package com.dalbefen.security.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.DateFormat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class AppInfo {
    public String packageName;
    public String label;
    public String versionName;
    public String sourcePath;
    public String installDate;
    public int installType;

    @SuppressLint({"NewApi", "SimpleDateFormat"})
    public AppInfo(Context context, String name, int type) {
        this.packageName = name;
        // An explicit type always wins. For example, a path passed with type 5 keeps installType
        // 5.
        if (type != -1) {
            this.installType = type;
        }
        // a leading separator means a file path rather than a package name
        if (name.startsWith(File.separator)) {
            // For example, "/system/app/X.apk" gives 2, and "/sdcard/x.apk" gives 3.
            if (type == -1) {
                if (name.startsWith("/system/")) {
                    this.installType = 2;
                } else {
                    this.installType = 3;
                }
            }
            try {
                File file = new File(name);
                this.label = file.getName();
                // The package name becomes the absolute path, so for files packageName and
                // sourcePath are the same.
                this.packageName = file.getAbsolutePath();
                this.sourcePath = file.getAbsolutePath();
                // Uses the device's default time zone. File.lastModified returns 0 for a missing
                // file, which formats as the epoch in local time.
                this.installDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(file.lastModified()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PackageInfo packageInfo;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(name, 0);
                if (type == -1) {
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        this.installType = 2;
                    } else {
                        this.installType = 1;
                    }
                }
            } catch (PackageManager.NameNotFoundException e2) {
                e2.printStackTrace();
                // Returning on an unknown package leaves label, versionName, sourcePath and
                // installDate null. installType stays 0 unless an explicit type was passed.
                return;
            }
            try {
                this.label = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                this.versionName = packageInfo.versionName;
                if (Build.VERSION.SDK_INT < 9) {
                    // firstInstallTime exists only from API 9, so older devices get an all-zero
                    // placeholder date.
                    this.installDate = "0000-00-00 00:00:00";
                } else {
                    this.installDate = DateFormat.format("yyyy-MM-dd HH:mm:ss", packageInfo.firstInstallTime).toString();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            try {
                // A separate lookup supplies sourceDir. If it fails, only sourcePath stays null.
                this.sourcePath = context.getPackageManager().getApplicationInfo(name, PackageManager.GET_META_DATA).sourceDir;
            } catch (PackageManager.NameNotFoundException e4) {
                e4.printStackTrace();
            }
        }
    }

    @SuppressLint({"NewApi"})
    public AppInfo(Context context, PackageInfo packageInfo) {
        try {
            this.packageName = packageInfo.packageName;
            this.label = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            this.versionName = packageInfo.versionName;
            if (Build.VERSION.SDK_INT < 9) {
                this.installDate = "0000-00-00 00:00:00";
            } else {
                this.installDate = DateFormat.format("yyyy-MM-dd HH:mm:ss", packageInfo.firstInstallTime).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here skips sourcePath and installType, so installType stays 0.
            return;
        }
        try {
            this.sourcePath = context.getPackageManager().getApplicationInfo(this.packageName, PackageManager.GET_META_DATA).sourceDir;
        } catch (PackageManager.NameNotFoundException e2) {
            // A package that cannot be found leaves installType at 0.
            return;
        }
        // System apps get 2, others 1.
        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            this.installType = 2;
        } else {
            this.installType = 1;
        }
    }
}

package com.dalbefen.security.util;

import android.content.Context;

public final class PermissionChecker {
    public static boolean hasPermission(Context context, String permission) {
        // 0 is PERMISSION_GRANTED; covers the calling process as well as this app.
        return context.checkCallingOrSelfPermission(permission) == 0;
    }
}

// Stand-in for the shrunk support library's ActivityCompat (obfuscated name a).
package android.support.v4.app;

import android.app.Activity;

public class a {

    /** requestPermissions, with request code 0. */
    public static void a(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 0);
    }
}

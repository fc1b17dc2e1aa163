// Stand-in for the shrunk support library's NavUtils (obfuscated name ba).
package android.support.v4.app;

import android.app.Activity;

public class ba {

    /** navigateUpFromSameTask: finishes the activity, which goes back to its parent. */
    public static void a(Activity activity) {
        activity.finish();
    }
}

// Stand-in for the shrunk support library's ActionBar (obfuscated name a). It wraps the
// framework android.app.ActionBar.
package android.support.v7.a;

import android.app.ActionBar;

public class a {

    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** setDisplayHomeAsUpEnabled. */
    public void a(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setTitle(int). */
    public void a(int resId) {
        actionBar.setTitle(resId);
    }
}

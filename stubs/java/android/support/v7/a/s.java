// Stand-in for the shrunk support library's AppCompatActivity (obfuscated name s): a framework
// android.app.Activity whose delegate gives the framework action bar.
package android.support.v7.a;

import android.app.Activity;

public class s extends Activity {

    private u delegate;

    /** getDelegate. */
    public u e() {
        if (delegate == null) {
            delegate = u.a(this, null);
        }
        return delegate;
    }
}

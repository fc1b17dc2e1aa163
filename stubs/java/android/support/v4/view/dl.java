// Stand-in for the shrunk support library's ViewPropertyAnimatorListener (obfuscated name dl).
package android.support.v4.view;

import android.view.View;

public interface dl {

    /** onAnimationStart. */
    void a(View view);

    /** onAnimationEnd. */
    void b(View view);

    /** onAnimationCancel. */
    void c(View view);
}

// Stand-in for the shrunk support library's ViewCompat (obfuscated name bj). Each call hands on
// to the view's own property or to View.animate().
package android.support.v4.view;

import android.view.View;

public class bj {

    /** animate. */
    public static cv s(View view) {
        return new cv(view);
    }

    /** setTranslationX. */
    public static void a(View view, float value) {
        view.setTranslationX(value);
    }

    /** setTranslationY. */
    public static void b(View view, float value) {
        view.setTranslationY(value);
    }

    /** setAlpha. */
    public static void c(View view, float value) {
        view.setAlpha(value);
    }

    /** getAlpha. */
    public static float e(View view) {
        return view.getAlpha();
    }

    /** getTranslationX. */
    public static float n(View view) {
        return view.getTranslationX();
    }

    /** getTranslationY. */
    public static float o(View view) {
        return view.getTranslationY();
    }

    /** postOnAnimationDelayed. */
    public static void a(View view, Runnable action, long delayMillis) {
        view.postOnAnimationDelayed(action, delayMillis);
    }
}

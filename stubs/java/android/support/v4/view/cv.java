// Stand-in for the shrunk support library's ViewPropertyAnimatorCompat (obfuscated name cv).
// It wraps the view's own android.view.ViewPropertyAnimator.
package android.support.v4.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class cv {

    private final View view;
    private final ViewPropertyAnimator animator;

    cv(View view) {
        this.view = view;
        this.animator = view.animate();
    }

    /** cancel. */
    public void a() {
        animator.cancel();
    }

    /** setDuration. */
    public cv a(long duration) {
        animator.setDuration(duration);
        return this;
    }

    /** alpha. */
    public cv a(float value) {
        animator.alpha(value);
        return this;
    }

    /** translationX. */
    public cv b(float value) {
        animator.translationX(value);
        return this;
    }

    /** translationY. */
    public cv c(float value) {
        animator.translationY(value);
        return this;
    }

    /** setListener; null detaches the listener. */
    public cv a(final dl listener) {
        if (listener == null) {
            animator.setListener(null);
        } else {
            animator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.a(view);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.b(view);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.c(view);
                }
            });
        }
        return this;
    }

    /** start. */
    public void b() {
        animator.start();
    }
}

/*
 * Animator update listener that writes each animated integer into a TextView through a format
 * string. For example, the format "%d%%" with the value 42 gives "42%".
 */
package com.dalbefen.security.util;

import android.animation.ValueAnimator;
import android.os.Build;
import android.widget.TextView;

final class CountAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final TextView textView;
    final String format;

    CountAnimatorListener(TextView textView, String format) {
        this.textView = textView;
        this.format = format;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // ValueAnimator exists only from API 11. The cast expects an integer animator, such as one
        // made with ofInt.
        if (Build.VERSION.SDK_INT >= 11) {
            this.textView.setText(String.format(this.format, new Object[]{Integer.valueOf(((Integer) valueAnimator.getAnimatedValue()).intValue())}));
        }
    }
}

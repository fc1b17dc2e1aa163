/*
 * Shows a long thanks toast using the context supplied when the ThanksViewHolder creates this
 * callback.
 */
package com.dalbefen.stopbadapp.antispy;

import android.content.Context;
import android.widget.Toast;

import com.stopbadapp.antispy.R;

final class ThanksCallbackImpl implements ThanksCallback {

    final ThanksViewHolder holder;
    final Context context;

    ThanksCallbackImpl(ThanksViewHolder holder, Context context) {
        this.holder = holder;
        this.context = context;
    }

    @Override
    public void onThanksClicked() {
        Toast.makeText(context, R.string.ad_thanks_tips, Toast.LENGTH_LONG).show();
    }
}

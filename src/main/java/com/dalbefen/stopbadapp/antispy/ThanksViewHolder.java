/*
 * View holder for a row with an optional thanks button. The constructor creates its own
 * ThanksCallbackImpl, and onClick forwards thanks button clicks to it.
 */
package com.dalbefen.stopbadapp.antispy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.stopbadapp.antispy.R;

public final class ThanksViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public View view;
    public ThanksCallback thanksCallback;

    public ThanksViewHolder(View v, Context context) {
        super(v);
        view = v;
        thanksCallback = new ThanksCallbackImpl(this, context);
        Button btnThanks = (Button) v.findViewById(R.id.btn_thanks);
        // A null check lets layouts without a btn_thanks view bind without crashing. Such rows
        // simply get no click handling.
        if(btnThanks != null)
            btnThanks.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks from views with any other id are ignored.
        switch (view.getId()){
            case R.id.btn_thanks:
                thanksCallback.onThanksClicked();
                break;
        }
    }
}

/*
 * Holds a list row's root view together with the LinearLayout found under the ad_container id, so
 * binding code can put content into that container.
 */
package com.dalbefen.stopbadapp.antispy;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.stopbadapp.antispy.R;

public final class AdViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout adContainer;
    public View view;

    public AdViewHolder(View v) {
        super(v);
        view = v;
        adContainer = (LinearLayout) v.findViewById(R.id.ad_container);
    }
}

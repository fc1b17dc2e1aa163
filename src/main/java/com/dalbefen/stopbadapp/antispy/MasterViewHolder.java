/*
 * View holder for a banner row that sends clicks on its master and thanks buttons to a
 * MasterCallback. The constructor registers this holder as the click listener on both buttons, and
 * onClick dispatches on the clicked view's id.
 */
package com.dalbefen.stopbadapp.antispy;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.stopbadapp.antispy.R;

public final class MasterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Not set by the constructor, so onMasterClicked receives whatever card was last assigned
     * here, or null if none was.
     */
    public BannerCard master;
    public MasterCallback callback;
    public View view;

    public MasterViewHolder(View v, MasterCallback callback) {
        super(v);
        view = v;
        this.callback = callback;
        view.findViewById(R.id.btn_master).setOnClickListener(this);
        view.findViewById(R.id.btn_thanks).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks from views with any other id are ignored.
        switch (view.getId()){
            case R.id.btn_master:
                callback.onMasterClicked(master);
                break;
            case R.id.btn_thanks:
                callback.onThanksClicked();
                break;
        }
    }
}

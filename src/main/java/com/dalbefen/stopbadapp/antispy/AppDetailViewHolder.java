/*
 * Holds the views of one app detail card in a RecyclerView and routes presses on its two buttons
 * to an AppActionListener. The constructor looks up each child view once and registers the holder
 * as click handler for both buttons. onClick tells the buttons apart by view id and passes the
 * ThreatItem currently stored in appItem. The constructor leaves appItem null, so whatever binds
 * the row must set it or the listener receives null.
 */
package com.dalbefen.stopbadapp.antispy;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.stopbadapp.antispy.R;

public final class AppDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView adDeliveryDetail;
    public ImageView appIcon;
    /**
     * Assigned outside the constructor during binding, and passed to the listener exactly as
     * stored at click time.
     */
    public ThreatItem appItem;
    public TextView appName;
    public AppActionListener listener;
    public Button masterButton;
    public TextView installDateDetail;
    public TextView packageDetail;
    public TextView privacyDetail;
    public TextView ratingText;
    public TextView maliciousDetail;
    public ImageView superscriptIcon;
    public Button slaveButton;
    public TextView versionDetail;

    public AppDetailViewHolder(View itemView, AppActionListener listener) {
        super(itemView);
        this.listener = listener;
        this.appIcon = (ImageView) itemView.findViewById(R.id.app_icon);
        this.superscriptIcon = (ImageView) itemView.findViewById(R.id.icon_superscript);
        this.appName = (TextView) itemView.findViewById(R.id.app_name);
        this.ratingText = (TextView) itemView.findViewById(R.id.security_rating);
        this.maliciousDetail = (TextView) itemView.findViewById(R.id.malicious_behavior_detail);
        this.adDeliveryDetail = (TextView) itemView.findViewById(R.id.ad_delivery_behavior_detail);
        this.privacyDetail = (TextView) itemView.findViewById(R.id.privacy_risk_detail);
        this.packageDetail = (TextView) itemView.findViewById(R.id.package_info_detail);
        this.versionDetail = (TextView) itemView.findViewById(R.id.version_info_detail);
        this.installDateDetail = (TextView) itemView.findViewById(R.id.install_date_detail);
        this.masterButton = (Button) itemView.findViewById(R.id.btn_master);
        this.masterButton.setOnClickListener(this);
        this.slaveButton = (Button) itemView.findViewById(R.id.btn_slave);
        this.slaveButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Only btn_master and btn_slave register this holder, so the default branch runs only if
        // some other view is given this handler.
        switch (v.getId()) {
            case R.id.btn_master:
                this.listener.onMasterAction((Button) v, this.appItem);
                break;
            case R.id.btn_slave:
                this.listener.onSlaveAction((Button) v, this.appItem);
                break;
            default:
                break;
        }
    }
}

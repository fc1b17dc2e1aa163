/*
 * Holds the views of the scan status card: status image and titles, the scan progress area, four
 * result counters and two buttons. The constructor looks up each child view once and registers the
 * holder as click handler for both buttons. onClick tells them apart by id and forwards just the
 * pressed Button to the ScanActionListener, with no scan data. What each button means in the
 * current state is decided by the listener.
 */
package com.dalbefen.stopbadapp.antispy;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.stopbadapp.antispy.R;

public final class ScanStatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView adwareFoundCount;
    public Button masterButton;
    /**
     * Must be non-null, since onClick calls it without a check and a null listener throws on the
     * first press.
     */
    public ScanActionListener listener;
    public Button slaveButton;
    public ImageView statusImage;
    public LinearLayout scanProgressContainer;
    public TextView issueFoundCount;
    public TextView scanActionText;
    public TextView scanActionItem;
    public TextView statusSubtitle;
    public TextView statusTitle;
    public TextView totalScannedCount;
    public ProgressBar virusScanProgress;
    public TextView virusFoundCount;

    public ScanStatusViewHolder(View itemView, ScanActionListener listener) {
        super(itemView);
        this.listener = listener;
        this.statusImage = (ImageView) itemView.findViewById(R.id.status_image);
        this.statusTitle = (TextView) itemView.findViewById(R.id.status_text_title);
        this.statusSubtitle = (TextView) itemView.findViewById(R.id.status_text_subtitle);
        this.scanProgressContainer = (LinearLayout) itemView.findViewById(R.id.scan_progress_container);
        this.scanActionText = (TextView) itemView.findViewById(R.id.scan_action);
        this.virusScanProgress = (ProgressBar) itemView.findViewById(R.id.virus_scan_progress);
        this.scanActionItem = (TextView) itemView.findViewById(R.id.scan_action_item);
        this.virusFoundCount = (TextView) itemView.findViewById(R.id.result_virus_found_n);
        this.adwareFoundCount = (TextView) itemView.findViewById(R.id.result_adware_found_n);
        this.issueFoundCount = (TextView) itemView.findViewById(R.id.result_potential_issue_found_n);
        this.totalScannedCount = (TextView) itemView.findViewById(R.id.result_total_scanned_n);
        this.masterButton = (Button) itemView.findViewById(R.id.btn_master);
        this.masterButton.setOnClickListener(this);
        this.slaveButton = (Button) itemView.findViewById(R.id.btn_slave);
        this.slaveButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // The same btn_master and btn_slave ids are used by the app detail card, so this id switch
        // mirrors AppDetailViewHolder.
        switch (v.getId()) {
            case R.id.btn_master:
                this.listener.onMasterAction((Button) v);
                break;
            case R.id.btn_slave:
                this.listener.onSlaveAction((Button) v);
                break;
            default:
                break;
        }
    }
}

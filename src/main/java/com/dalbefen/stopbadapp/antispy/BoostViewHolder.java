/*
 * Holds the boost card's counter labels and handles its boost button. A press does the work only
 * while WAApplication.debugEnabled is false, and that same press sets it; a press made while it is
 * true just shows a toast. The work zeroes the app and memory counts of every BoostCard in the
 * adapter's items and animates or writes the two labels toward those values. It then clears the
 * first item's pendingCount, refreshes row 0 and the last ItemListHolder row, and starts a
 * ProcessRefreshRunnable on a new thread.
 */
package com.dalbefen.stopbadapp.antispy;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbefen.security.WAApplication;
import com.dalbefen.security.util.ScanUtils;
import com.stopbadapp.antispy.R;

public final class BoostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public Button boostButton;

    TextView appText;
    final ScanCardAdapter adapter;
    TextView memText;
    TextView tempText;

    public BoostViewHolder(ScanCardAdapter scanCardAdapter, View itemView) {
        super(itemView);
        adapter = scanCardAdapter;
        tempText = (TextView) itemView.findViewById(R.id.temp_n);
        memText = (TextView) itemView.findViewById(R.id.mem_n);
        appText = (TextView) itemView.findViewById(R.id.app_n);
        boostButton = (Button) itemView.findViewById(R.id.btn_master);
        boostButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_master:
                // Any exception in the boost sequence, including a failed cast of the first item,
                // is printed and ends the click with no further steps.
                try {
                    ScanCardAdapter adapter = this.adapter;
                    TextView memText = this.memText;
                    TextView appText = this.appText;
                    // Tested before being set below, so only the first press while the flag is
                    // false runs the reset.
                    if (WAApplication.debugEnabled) {
                        Toast.makeText(adapter.context, R.string.boosted_just_now, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    WAApplication.debugEnabled = true;
                    // Keeps the last ItemListHolder found in items; only that row is notified
                    // besides row 0.
                    ItemListHolder lastBaseViewHolder = null;
                    // Reset the counters and animate the labels from their previous values
                    for (Object obj : adapter.items) {
                        if (obj instanceof BoostCard) {
                            ((BoostCard) obj).appCount = 0;
                            ((BoostCard) obj).memoryMb = 0;
                            // An empty label has never shown a value, so the count animates from
                            // 0, here to the freshly reset 0.
                            if (appText.getText() == null || appText.getText().toString().isEmpty()) {
                                // If animateScanProgress returns false, the label is written
                                // directly with the n format; 1 is passed for the app label and 2
                                // for the memory label.
                                if (!ScanUtils.animateScanProgress(0, ((BoostCard) obj).appCount, appText, adapter.context.getResources().getString(R.string.n), adapter.context, adapter, (BoostCard) obj, 1)) {
                                    appText.setText(String.format(adapter.context.getResources().getString(R.string.n), new Object[]{Integer.valueOf(((BoostCard) obj).appCount)}));
                                }
                                ((BoostCard) obj).shownAppCount = ((BoostCard) obj).appCount;
                            } else if (((BoostCard) obj).appCount != ((BoostCard) obj).shownAppCount) {
                                // A label showing, say, 37 apps while appCount is now 0 animates
                                // from 37 down to 0, and shownAppCount then records 0 for the next
                                // comparison.
                                if (!ScanUtils.animateScanProgress(((BoostCard) obj).shownAppCount, ((BoostCard) obj).appCount, appText, adapter.context.getResources().getString(R.string.n), adapter.context, adapter, (BoostCard) obj, 1)) {
                                    appText.setText(String.format(adapter.context.getResources().getString(R.string.n), new Object[]{Integer.valueOf(((BoostCard) obj).appCount)}));
                                }
                                ((BoostCard) obj).shownAppCount = ((BoostCard) obj).appCount;
                            }
                            // The same empty-or-changed check for memory with the n_mb format; for
                            // example, shownMemoryMb 120 against memoryMb 0 animates from 120 to
                            // 0.
                            if (memText.getText() == null || memText.getText().toString().isEmpty()) {
                                if (!ScanUtils.animateScanProgress(0, ((BoostCard) obj).memoryMb, memText, adapter.context.getResources().getString(R.string.n_mb), adapter.context, adapter, (BoostCard) obj, 2)) {
                                    memText.setText(String.format(adapter.context.getResources().getString(R.string.n_mb), new Object[]{Integer.valueOf(((BoostCard) obj).memoryMb)}));
                                }
                                ((BoostCard) obj).shownMemoryMb = ((BoostCard) obj).memoryMb;
                            } else if (((BoostCard) obj).memoryMb != ((BoostCard) obj).shownMemoryMb) {
                                if (!ScanUtils.animateScanProgress(((BoostCard) obj).shownMemoryMb, ((BoostCard) obj).memoryMb, memText, adapter.context.getResources().getString(R.string.n_mb), adapter.context, adapter, (BoostCard) obj, 2)) {
                                    memText.setText(String.format(adapter.context.getResources().getString(R.string.n_mb), new Object[]{Integer.valueOf(((BoostCard) obj).memoryMb)}));
                                }
                                ((BoostCard) obj).shownMemoryMb = ((BoostCard) obj).memoryMb;
                            }
                        } else if (obj instanceof ItemListHolder) {
                            lastBaseViewHolder = (ItemListHolder) obj;
                        }
                    }
                    ((ScanCounters) adapter.items.get(0)).pendingCount = 0;
                    // The first item's pendingCount was just cleared, so row 0 is notified along
                    // with the last ItemListHolder row to redraw the reset values.
                    if (lastBaseViewHolder != null) {
                        adapter.notifyItemChanged(adapter.items.indexOf(lastBaseViewHolder));
                    }
                    adapter.notifyItemChanged(0);
                    // Each press that does the work starts its own refresh thread, off the UI
                    // thread.
                    new Thread(new ProcessRefreshRunnable(adapter)).start();
                    break;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    break;
                }
            default:
                break;
        }
    }
}

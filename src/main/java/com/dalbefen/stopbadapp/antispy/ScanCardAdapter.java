/*
 * Feeds a RecyclerView with a mixed list of card objects: a scan status header, a boost summary,
 * one card per threat, thank-you and ad cards, an event list and a banner. It picks a layout and
 * holder from each object's class and binds the holder from that object's fields. The status card
 * reacts to a one-shot action string on its ScanCounters and swaps between a progress view and
 * result buttons. ignoreItem and resolveThreat update the scan store, the application's entry map
 * and the running scan's tracker, then decrement the counters of the ScanCounters at index 0 and
 * remove the card. startScan starts the full-scan service and schedules a delayed prompt.
 */
package com.dalbefen.stopbadapp.antispy;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalbefen.security.WAApplication;
import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.security.model.RootShell;
import com.dalbefen.security.model.Rule;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.security.service.ScanAllService;
import com.dalbefen.security.util.ScanUtils;
import com.dalbefen.security.util.ThreatReporter;
import com.stopbadapp.antispy.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ScanCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the container that currently hosts the shared MainActivity.adInterstitial view, so the
     * next banner bind can detach the view first. It is static, so it is shared by every adapter
     * instance.
     */
    public static LinearLayout adContainer = null;
    public static boolean flagStored = false;
    /**
     * Set by showResolveAllDialog, so the confirmation dialog opens at most once per adapter; both
     * dialog listeners receive this adapter.
     */
    public boolean dialogShown = false;
    final ScanCardAdapter adHelper = this;
    Context context;
    ScanDatabase scanStore;
    /**
     * Raw list of card objects in display order. ignoreItem and resolveThreat cast index 0 to
     * ScanCounters, so the status header must stay first.
     */
    List items;

    public ScanCardAdapter(Context context, List items) {
        this.context = context;
        // A null list becomes an empty one so getItemCount and addItem work. A non-null list is
        // kept by reference, not copied, so changes the caller makes show up here but must still
        // be notified.
        if (items == null) {
            this.items = new ArrayList();
        } else {
            this.items = items;
        }
        // Used to read how many scans have run and to delete stored results after a threat is
        // resolved.
        scanStore = ScanDatabase.getInstance(context);
    }

    // Counts what "resolve all" would do and asks the user to confirm it; runs only once per adapter.
    static void showResolveAllDialog(ScanCardAdapter adapter) {
        // The flag is set before any counting, so a second call returns at once, even when the
        // first call showed no dialog.
        if (!adapter.dialogShown) {
            adapter.dialogShown = true;
            int ignoreCount = 0;
            int deleteCount = 0;
            int uninstallCount = 0;
            // Only ThreatItem entries are counted. A potential-issue label whose status is not 3
            // counts as an ignore, status 3 as a delete, status 1 as an uninstall, and status 2 as
            // a delete for an absolute path or otherwise as an uninstall. Other statuses are not
            // counted. Example: statuses 3, 1, 2 with "/system/x" and 2 with "com.x" give 2
            // deletes and 2 uninstalls.
            for (Object item : adapter.items) {
                if (item instanceof ThreatItem) {
                    ThreatItem threatItem = (ThreatItem) item;
                    // The label is compared with the localized resource string, so this test only
                    // matches when threatLabel was built from the same string.
                    if (threatItem.threatLabel.equals(adapter.context.getResources().getString(R.string.potential_issue)) && threatItem.status != 3) {
                        ignoreCount++;
                        continue;
                    }
                    if (threatItem.status == 3) {
                        deleteCount++;
                        continue;
                    }
                    // Status 1 skips this block and reaches uninstallCount. Status 2 without a
                    // leading separator also falls through to it.
                    if (threatItem.status != 1) {
                        if (threatItem.status != 2) {
                            continue;
                        }
                        if (threatItem.path.startsWith(File.separator)) {
                            deleteCount++;
                            continue;
                        }
                    }
                    uninstallCount++;
                }
            }
            // With all three counts at zero, the dialog still appears unless
            // WAApplication.skipEmptyResolveDialog is set. In that case the message is only the
            // prefix and the closing question.
            if (deleteCount + uninstallCount + ignoreCount > 0 || !WAApplication.skipEmptyResolveDialog) {
                // Fragments are appended in a fixed order (uninstall, delete, ignore, question),
                // and each count fragment only when its count is above zero. Counts of 2
                // uninstalls, 1 delete and 0 ignores give prefix + uninstall(2) + delete(1) +
                // question.
                String message = adapter.context.getResources().getString(R.string.you_are_about_to_);
                if (uninstallCount > 0) {
                    message = message + String.format(adapter.context.getResources().getString(R.string._uninstall_n_apps),
                            Integer.valueOf(uninstallCount));
                }
                if (deleteCount > 0) {
                    message = message + String.format(adapter.context.getResources().getString(R.string._delete_n_files),
                            Integer.valueOf(deleteCount));
                }
                String fullMessage = (ignoreCount > 0
                        ? message
                        + String.format(adapter.context.getResources().getString(R.string._ignore_n_issues), Integer.valueOf(ignoreCount))
                        : message) + adapter.context.getResources().getString(R.string._do_you_really_want_to_continue);
                AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context).setTitle(R.string.resolve_all);
                builder.setMessage(fullMessage);
                // Yes goes to ResolveAllClickListener and Cancel to DialogDismissListener; each is
                // built with this adapter so it can call back into it.
                builder.setPositiveButton(R.string.yes, new ResolveAllClickListener(adapter)).setNegativeButton(android.R.string.cancel, new DialogDismissListener(adapter)).create().show();
            }
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Each class maps to a code from 101 to 107, and onCreateViewHolder inflates by that code.
        // A null entry or any other class yields 0, for which onCreateViewHolder returns null.
        Object obj = items.get(position);
        if (obj != null) {
            if (obj instanceof ScanCounters) {
                return 101;
            }
            if (obj instanceof ThreatItem) {
                return 102;
            }
            if (obj instanceof BoostCard) {
                return 103;
            }
            if (obj instanceof ThanksCard) {
                return 104;
            }
            if (obj instanceof AdCard) {
                return 105;
            }
            if (obj instanceof ItemListHolder) {
                return 106;
            }
            if (obj instanceof BannerCard) {
                return 107;
            }
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type decides how the object is cast. This works because onCreateViewHolder
        // chose the holder from getItemViewType for the same object's class.
        Object object = items.get(position);
        if (object != null) {
            if (holder instanceof ScanStatusViewHolder) {
                ScanCounters data = (ScanCounters) object;
                // A non-empty action is a pending scan event. It is applied once and then cleared
                // below, so a later rebind without a new event takes the summary branches instead.
                if (!data.action.isEmpty()) {
                    // Startup and boost phases show an indeterminate bar, because no item count is
                    // known yet.
                    if (data.action.equals("com.stopbadapp.antispy.intent.action.SCE_SCAN_INIT_BEGIN") || data.action.equals("com.stopbadapp.antispy.intent.action.SCE_SCAN_INIT_VDB") || data.action.equals("com.stopbadapp.antispy.intent.action.SCE_SCAN_INIT_APP") || data.action.equals("com.stopbadapp.antispy.intent.action.SCE_SCAN_INIT_SYSTEM") || data.action.equals("com.stopbadapp.antispy.intent.action.SCAN_INIT_STORAGE") || data.action.equals("com.stopbadapp.antispy.intent.action.SCAN_INIT_END") || data.action.equals("com.stopbadapp.antispy.intent.action.SCE_BOOST_INIT_BEGIN") || data.action.equals("com.stopbadapp.antispy.intent.action.SCE_BOOST_INIT_END")) {
                        // The containers and buttons are swapped only when
                        // progress is hidden, so repeated progress events change nothing else.
                        if (((ScanStatusViewHolder) holder).scanProgressContainer.getVisibility() != View.VISIBLE) {
                            ((ScanStatusViewHolder) holder).scanProgressContainer.setVisibility(View.VISIBLE);
                            ((ScanStatusViewHolder) holder).masterButton.setVisibility(View.INVISIBLE);
                            ((ScanStatusViewHolder) holder).slaveButton.setVisibility(View.INVISIBLE);
                        }
                        ((ScanStatusViewHolder) holder).virusScanProgress.setIndeterminate(true);
                    } else if (!data.action.equals("com.stopbadapp.antispy.intent.action.SCE_SCAN_ONE_BEGIN") && !data.action.equals("com.stopbadapp.antispy.intent.action.SCE_SCAN_ONE_END")) {
                        // Per-item events are handled further down. Only SCAN_FINISH changes the
                        // layout here; any other action only updates the two status texts below.
                        if (data.action.equals("com.stopbadapp.antispy.intent.action.SCAN_FINISH")) {
                            ((ScanStatusViewHolder) holder).scanProgressContainer.setVisibility(View.GONE);
                            ((ScanStatusViewHolder) holder).masterButton.setVisibility(View.VISIBLE);
                            // When countSpecialItems finds anything, the card offers Resolve All
                            // plus Deep Scan; otherwise it offers Deep Scan alone.
                            if (ScanUtils.countSpecialItems(items) > 0) {
                                ((ScanStatusViewHolder) holder).masterButton.setText(context.getResources().getString(R.string.resolve_all));
                                ((ScanStatusViewHolder) holder).slaveButton.setText(context.getResources().getString(R.string.deep_scan));
                                ((ScanStatusViewHolder) holder).slaveButton.setVisibility(View.VISIBLE);
                            } else {
                                ((ScanStatusViewHolder) holder).masterButton.setText(context.getResources().getString(R.string.deep_scan));
                                ((ScanStatusViewHolder) holder).slaveButton.setVisibility(View.INVISIBLE);
                                // AV_JOB_DONE is broadcast on finish only when nothing needs
                                // resolving and the service has stopped.
                                if (!ScanAllService.running) {
                                    Intent finishedIntent = new Intent();
                                    finishedIntent.setAction("com.stopbadapp.antispy.intent.action.AV_JOB_DONE");
                                    context.sendBroadcast(finishedIntent);
                                }
                            }
                            ((ScanStatusViewHolder) holder).virusScanProgress.setMax(data.maxProgress);
                            ((ScanStatusViewHolder) holder).virusScanProgress.setProgress(data.progress);
                        }
                    } else if (ScanAllService.running) {
                        // Item-level begin/end events move a determinate bar using maxProgress and
                        // progress, but only while ScanAllService.running is true.
                        if (((ScanStatusViewHolder) holder).scanProgressContainer.getVisibility() != View.VISIBLE) {
                            ((ScanStatusViewHolder) holder).scanProgressContainer.setVisibility(View.VISIBLE);
                            ((ScanStatusViewHolder) holder).masterButton.setVisibility(View.INVISIBLE);
                            ((ScanStatusViewHolder) holder).slaveButton.setVisibility(View.INVISIBLE);
                        }
                        ((ScanStatusViewHolder) holder).virusScanProgress.setIndeterminate(false);
                        ((ScanStatusViewHolder) holder).virusScanProgress.setMax(data.maxProgress);
                        ((ScanStatusViewHolder) holder).virusScanProgress.setProgress(data.progress);
                    }
                    ((ScanStatusViewHolder) holder).scanActionText.setText(data.status);
                    ((ScanStatusViewHolder) holder).scanActionItem.setText(data.detail);
                    // Clearing the action makes this event one-shot for the ScanCounters object,
                    // whichever holder shows it next.
                    data.action = "";
                } else if (!ScanAllService.running) {
                    // Title and subtitle are chosen by priority: viruses, then adware, then
                    // issues, then never scanned, then safe. Example: virusCount 0, adwareCount 2,
                    // issueCount 5 gives need_attention with adware_found.
                    if (data.virusCount > 0) {
                        data.title = context.getResources().getString(R.string.in_danger);
                        data.subtitle = context.getResources().getString(R.string.virus_found);
                    } else if (data.adwareCount > 0) {
                        data.title = context.getResources().getString(R.string.need_attention);
                        data.subtitle = context.getResources().getString(R.string.adware_found);
                    } else if (data.issueCount > 0) {
                        data.title = context.getResources().getString(R.string.need_attention);
                        data.subtitle = context.getResources().getString(R.string.potential_issues_found);
                    } else if (scanStore.getScanCount() <= 0) {
                        data.title = context.getResources().getString(R.string.need_attention);
                        data.subtitle = context.getResources().getString(R.string.never_scanned);
                    } else {
                        data.title = context.getResources().getString(R.string.safe);
                        data.subtitle = context.getResources().getString(R.string.everything_is_ok);
                        // The safe branch broadcasts AV_JOB_DONE each time this idle bind runs.
                        Intent finishedIntent = new Intent();
                        finishedIntent.setAction("com.stopbadapp.antispy.intent.action.AV_JOB_DONE");
                        context.sendBroadcast(finishedIntent);
                    }
                    // When notifications are enabled, the chosen title and subtitle are also
                    // posted on each such bind.
                    if (ScanUtils.isNotificationEnabled(context)) {
                        ScanUtils.showScanNotification(context, data.title, data.subtitle);
                    }
                    ((ScanStatusViewHolder) holder).scanProgressContainer.setVisibility(View.GONE);
                    ((ScanStatusViewHolder) holder).masterButton.setVisibility(View.VISIBLE);
                    if (ScanUtils.countSpecialItems(items) > 0) {
                        ((ScanStatusViewHolder) holder).masterButton.setText(context.getResources().getString(R.string.resolve_all));
                        ((ScanStatusViewHolder) holder).slaveButton.setText(context.getResources().getString(R.string.deep_scan));
                        ((ScanStatusViewHolder) holder).slaveButton.setVisibility(View.VISIBLE);
                    } else {
                        ((ScanStatusViewHolder) holder).masterButton.setText(context.getResources().getString(R.string.deep_scan));
                        ((ScanStatusViewHolder) holder).slaveButton.setVisibility(View.INVISIBLE);
                    }
                } else if (ScanAllService.running) {
                    ((ScanStatusViewHolder) holder).masterButton.setVisibility(View.INVISIBLE);
                    ((ScanStatusViewHolder) holder).slaveButton.setVisibility(View.INVISIBLE);
                    ((ScanStatusViewHolder) holder).scanProgressContainer.setVisibility(View.VISIBLE);
                    // A zero maximum or zero progress shows an indeterminate bar. For example,
                    // progress 0 of 500 spins instead of showing an empty determinate bar.
                    if (data.maxProgress == 0 || data.progress == 0) {
                        ((ScanStatusViewHolder) holder).virusScanProgress.setIndeterminate(true);
                    } else {
                        ((ScanStatusViewHolder) holder).virusScanProgress.setIndeterminate(false);
                        ((ScanStatusViewHolder) holder).virusScanProgress.setMax(data.maxProgress);
                        ((ScanStatusViewHolder) holder).virusScanProgress.setProgress(data.progress);
                    }
                    ((ScanStatusViewHolder) holder).scanActionText.setText(data.status);
                    ((ScanStatusViewHolder) holder).scanActionItem.setText(data.detail);
                }
                ((ScanStatusViewHolder) holder).statusTitle.setText(data.title);
                ((ScanStatusViewHolder) holder).statusSubtitle.setText(data.subtitle);
                ((ScanStatusViewHolder) holder).virusFoundCount.setText(String.format(context.getResources().getString(R.string.n), new Object[]{Integer.valueOf(data.virusCount)}));
                // Each counter is formatted through the same "n" string. Its color switches from
                // black to the severity color as soon as its count is above zero.
                if (data.virusCount > 0) {
                    ((ScanStatusViewHolder) holder).virusFoundCount.setTextColor(context.getResources().getColor(R.color.primary_text_red));
                } else {
                    ((ScanStatusViewHolder) holder).virusFoundCount.setTextColor(context.getResources().getColor(R.color.primary_text_black));
                }
                ((ScanStatusViewHolder) holder).adwareFoundCount.setText(String.format(context.getResources().getString(R.string.n), new Object[]{Integer.valueOf(data.adwareCount)}));
                if (data.adwareCount > 0) {
                    ((ScanStatusViewHolder) holder).adwareFoundCount.setTextColor(context.getResources().getColor(R.color.primary_text_orange));
                } else {
                    ((ScanStatusViewHolder) holder).adwareFoundCount.setTextColor(context.getResources().getColor(R.color.primary_text_black));
                }
                ((ScanStatusViewHolder) holder).issueFoundCount.setText(String.format(context.getResources().getString(R.string.n), new Object[]{Integer.valueOf(data.issueCount)}));
                if (data.issueCount > 0) {
                    ((ScanStatusViewHolder) holder).issueFoundCount.setTextColor(context.getResources().getColor(R.color.primary_text_yellow));
                } else {
                    ((ScanStatusViewHolder) holder).issueFoundCount.setTextColor(context.getResources().getColor(R.color.primary_text_black));
                }
                ((ScanStatusViewHolder) holder).totalScannedCount.setText(String.format(context.getResources().getString(R.string.n), new Object[]{Integer.valueOf(data.processedCount)}));
                // The header icon follows the title priority: red for any virus, yellow for
                // adware, issues, or never scanned while idle, and otherwise green. A first scan
                // still running with no findings therefore shows green.
                if (data.virusCount > 0) {
                    ((ScanStatusViewHolder) holder).statusImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_status_red));
                    ((ScanStatusViewHolder) holder).statusTitle.setTextColor(context.getResources().getColor(R.color.primary_text_red));
                } else if (data.adwareCount > 0 || data.issueCount > 0 || (scanStore.getScanCount() <= 0 && !ScanAllService.running)) {
                    ((ScanStatusViewHolder) holder).statusImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_status_yellow));
                    ((ScanStatusViewHolder) holder).statusTitle.setTextColor(context.getResources().getColor(R.color.primary_text_orange));
                } else {
                    ((ScanStatusViewHolder) holder).statusImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_status_ok));
                    ((ScanStatusViewHolder) holder).statusTitle.setTextColor(context.getResources().getColor(R.color.primary_text_green));
                }
            } else if (holder instanceof BoostViewHolder) {
                // The step value is passed to animateScanProgress: 1 for the app count here and 2
                // for the memory figure below.
                int incrementStep = 1;
                BoostCard summary = (BoostCard) object;
                // Empty text means this holder has not shown a value yet, so the count animates up
                // from 0. If animateScanProgress returns false, the final value is set directly.
                if (((BoostViewHolder) holder).appText.getText() == null || ((BoostViewHolder) holder).appText.getText().toString().isEmpty()) {
                    if (!ScanUtils.animateScanProgress(0, summary.appCount, ((BoostViewHolder) holder).appText, context.getResources().getString(R.string.n), context, this, summary, incrementStep)) {
                        ((BoostViewHolder) holder).appText.setText(String.format(context.getResources().getString(R.string.n), new Object[]{Integer.valueOf(summary.appCount)}));
                    }
                    // The shown value is recorded right away, so a rebind during the animation
                    // does not start it again.
                    summary.shownAppCount = summary.appCount;
                } else if (summary.appCount != summary.shownAppCount) {
                    // An already filled view animates only from the last shown value to the new
                    // one. Example: shown 3 and appCount 7 animate 3 to 7 and then store 7.
                    if (!ScanUtils.animateScanProgress(summary.shownAppCount, summary.appCount, ((BoostViewHolder) holder).appText, context.getResources().getString(R.string.n), context, this, summary, incrementStep)) {
                        ((BoostViewHolder) holder).appText.setText(String.format(context.getResources().getString(R.string.n), new Object[]{Integer.valueOf(summary.appCount)}));
                    }
                    summary.shownAppCount = summary.appCount;
                }
                // Memory uses step 2 and the n_mb format but follows the same rule of animating
                // from empty or from the last shown value.
                incrementStep = 2;
                if (((BoostViewHolder) holder).memText.getText() == null || ((BoostViewHolder) holder).memText.getText().toString().isEmpty()) {
                    if (!ScanUtils.animateScanProgress(0, summary.memoryMb, ((BoostViewHolder) holder).memText, context.getResources().getString(R.string.n_mb), context, this, summary, incrementStep)) {
                        ((BoostViewHolder) holder).memText.setText(String.format(context.getResources().getString(R.string.n_mb), new Object[]{Integer.valueOf(summary.memoryMb)}));
                    }
                    summary.shownMemoryMb = summary.memoryMb;
                } else if (summary.memoryMb != summary.shownMemoryMb) {
                    if (!ScanUtils.animateScanProgress(summary.shownMemoryMb, summary.memoryMb, ((BoostViewHolder) holder).memText, context.getResources().getString(R.string.n_mb), context, this, summary, incrementStep)) {
                        ((BoostViewHolder) holder).memText.setText(String.format(context.getResources().getString(R.string.n_mb), new Object[]{Integer.valueOf(summary.memoryMb)}));
                    }
                    summary.shownMemoryMb = summary.memoryMb;
                }
                ((BoostViewHolder) holder).tempText.setText(String.format(context.getResources().getString(R.string.n_fahrenheit_celsius), new Object[]{Integer.valueOf(ScanUtils.toFahrenheit(summary.batteryTemperature)), Integer.valueOf(summary.batteryTemperature)}));
            } else if (holder instanceof AppDetailViewHolder) {
                // The item is stored on the holder because the button logic below and the holder's
                // ThreatButtonListener read it from there.
                ThreatItem app = (ThreatItem) object;
                ((AppDetailViewHolder) holder).appItem = app;
                ((AppDetailViewHolder) holder).appIcon.setImageDrawable(app.icon);
                // Levels 100, 101 and 102 pick the virus, adware and potential-issue icon and
                // color. Any other level leaves whatever a recycled holder showed before.
                if (app.threatLevel == 100) {
                    ((AppDetailViewHolder) holder).superscriptIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_virus));
                    ((AppDetailViewHolder) holder).ratingText.setTextColor(context.getResources().getColor(R.color.primary_text_red));
                } else if (app.threatLevel == 101) {
                    ((AppDetailViewHolder) holder).superscriptIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_adware));
                    ((AppDetailViewHolder) holder).ratingText.setTextColor(context.getResources().getColor(R.color.primary_text_orange));
                } else if (app.threatLevel == 102) {
                    ((AppDetailViewHolder) holder).superscriptIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_potential_issue));
                    ((AppDetailViewHolder) holder).ratingText.setTextColor(context.getResources().getColor(R.color.primary_text_yellow));
                }
                ((AppDetailViewHolder) holder).appName.setText(app.category);
                String threatLabel = app.threatLabel;
                // The label for scanResult.minType is shown alone when it matches threatLabel;
                // otherwise the two are shown as "threatLabel[minTypeLabel]".
                String str2 = context.getResources().getString(ScanUtils.getThreatLabelResId(app.scanResult.minType));
                if (threatLabel.equals(str2)) {
                    ((AppDetailViewHolder) holder).ratingText.setText(String.format(context.getResources().getConfiguration().locale, "%1$s", new Object[]{threatLabel}));
                } else {
                    ((AppDetailViewHolder) holder).ratingText.setText(String.format(context.getResources().getConfiguration().locale, "%1$s[%2$s]", new Object[]{threatLabel, str2}));
                }
                ((AppDetailViewHolder) holder).maliciousDetail.setText(app.maliciousDesc);
                ((AppDetailViewHolder) holder).adDeliveryDetail.setText(app.adwareDesc);
                ((AppDetailViewHolder) holder).privacyDetail.setText(app.privacyDesc);
                // Each detail line is hidden when its string is empty. The fields must not be
                // null, since isEmpty is called on them directly.
                if (app.packageInfo.isEmpty()) {
                    ((AppDetailViewHolder) holder).packageDetail.setVisibility(View.GONE);
                } else {
                    ((AppDetailViewHolder) holder).packageDetail.setVisibility(View.VISIBLE);
                    ((AppDetailViewHolder) holder).packageDetail.setText(app.packageInfo);
                }
                if (app.versionInfo.isEmpty()) {
                    ((AppDetailViewHolder) holder).versionDetail.setVisibility(View.GONE);
                } else {
                    ((AppDetailViewHolder) holder).versionDetail.setVisibility(View.VISIBLE);
                    ((AppDetailViewHolder) holder).versionDetail.setText(app.versionInfo);
                }
                if (app.installDateInfo.isEmpty()) {
                    ((AppDetailViewHolder) holder).installDateDetail.setVisibility(View.GONE);
                } else {
                    ((AppDetailViewHolder) holder).installDateDetail.setVisibility(View.VISIBLE);
                    ((AppDetailViewHolder) holder).installDateDetail.setText(app.installDateInfo);
                }
                // Button captions depend on status (1 means uninstall, 2 and 3 mean remove) and on
                // whether the shown rating is exactly the potential-issue string. Only the
                // single-label form can match; a bracketed label never does.
                if (((AppDetailViewHolder) holder).appItem.status == 1) {
                    ((AppDetailViewHolder) holder).slaveButton.setVisibility(View.VISIBLE);
                    // For a potential issue, Ignore becomes the main button and Uninstall the
                    // second; for other ratings the order is swapped.
                    if (context.getResources().getString(R.string.potential_issue).contentEquals(((AppDetailViewHolder) holder).ratingText.getText())) {
                        ((AppDetailViewHolder) holder).masterButton.setText(context.getResources().getString(R.string.ignore));
                        ((AppDetailViewHolder) holder).slaveButton.setText(context.getResources().getString(R.string.uninstall));
                    } else {
                        ((AppDetailViewHolder) holder).masterButton.setText(context.getResources().getString(R.string.uninstall));
                        ((AppDetailViewHolder) holder).slaveButton.setText(context.getResources().getString(R.string.ignore));
                    }
                } else if (((AppDetailViewHolder) holder).appItem.status == 3) {
                    ((AppDetailViewHolder) holder).masterButton.setText(context.getResources().getString(R.string.remove));
                    ((AppDetailViewHolder) holder).slaveButton.setVisibility(View.INVISIBLE);
                } else if (((AppDetailViewHolder) holder).appItem.status == 2) {
                    ((AppDetailViewHolder) holder).slaveButton.setVisibility(View.VISIBLE);
                    // Status 2 uses the same ordering rule as status 1 but offers Remove instead
                    // of Uninstall. Status 3 shows Remove alone, and any other status leaves the
                    // previous captions.
                    if (context.getResources().getString(R.string.potential_issue).contentEquals(((AppDetailViewHolder) holder).ratingText.getText())) {
                        ((AppDetailViewHolder) holder).masterButton.setText(context.getResources().getString(R.string.ignore));
                        ((AppDetailViewHolder) holder).slaveButton.setText(context.getResources().getString(R.string.remove));
                    } else {
                        ((AppDetailViewHolder) holder).masterButton.setText(context.getResources().getString(R.string.remove));
                        ((AppDetailViewHolder) holder).slaveButton.setText(context.getResources().getString(R.string.ignore));
                    }
                }
            } else if (!(holder instanceof ThanksViewHolder) && !(holder instanceof AdViewHolder)) {
                // Thanks and ad holders need no binding, so only event and banner holders are
                // handled in this branch.
                if (holder instanceof EventViewHolder) {
                    ItemListHolder eventList = (ItemListHolder) object;
                    if (eventList != null) {
                        // A null event list is treated as empty, which shows the empty hint.
                        List events = eventList.items;
                        if (events == null) {
                            events = new ArrayList();
                        }
                        // Up to three Rule entries are shown, with name in the description field
                        // and path in the date field. Missing slots are made INVISIBLE, not GONE,
                        // so the card keeps its height.
                        if (events.size() > 0) {
                            ((EventViewHolder) holder).event1Layout.setVisibility(View.VISIBLE);
                            ((EventViewHolder) holder).emptyHintText.setVisibility(View.GONE);
                            ((EventViewHolder) holder).event1Desc.setText(((Rule) events.get(0)).name);
                            ((EventViewHolder) holder).event1Date.setText(((Rule) events.get(0)).path);
                        } else {
                            ((EventViewHolder) holder).event1Layout.setVisibility(View.INVISIBLE);
                            ((EventViewHolder) holder).emptyHintText.setVisibility(View.VISIBLE);
                        }
                        if (events.size() > 1) {
                            ((EventViewHolder) holder).event2Layout.setVisibility(View.VISIBLE);
                            ((EventViewHolder) holder).event2Desc.setText(((Rule) events.get(1)).name);
                            ((EventViewHolder) holder).event2Date.setText(((Rule) events.get(1)).path);
                        } else {
                            ((EventViewHolder) holder).event2Layout.setVisibility(View.INVISIBLE);
                        }
                        if (events.size() > 2) {
                            ((EventViewHolder) holder).event3Layout.setVisibility(View.VISIBLE);
                            ((EventViewHolder) holder).event3Desc.setText(((Rule) events.get(2)).name);
                            ((EventViewHolder) holder).event3Date.setText(((Rule) events.get(2)).path);
                        } else {
                            ((EventViewHolder) holder).event3Layout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("LLL dd, hh:mma", context.getResources().getConfiguration().locale);
                        ((EventViewHolder) holder).event1Date.setText(dateFormat.format(new Date(System.currentTimeMillis())));
                    }
                } else if (holder instanceof MasterViewHolder) {
                    ((MasterViewHolder) holder).master = (BannerCard) object;
                    // The shared ad view is removed from its previous container first, because an
                    // Android View can have only one parent and addView rejects a child that
                    // already has one.
                    if (adContainer != null) {
                        adContainer.removeView(MainActivity.adInterstitial);
                    }
                    // The new container is remembered statically, so the next bind of any banner
                    // holder can detach the view from it.
                    adContainer = (LinearLayout) ((MasterViewHolder) holder).view.findViewById(R.id.admob_banner_container);
                    adContainer.addView(MainActivity.adInterstitial);
                }
            }
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 comes from a null or unknown item. This code and any code other than 101 to 107
        // return null.
        if (viewType == 0) {
            return null;
        }
        RecyclerView.ViewHolder holder;
        View view;
        // Each holder that has buttons gets a listener built with this adapter, so clicks can call
        // removeItem, resolveThreat, ignoreItem or startScan.
        if (viewType == 101) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_scan, parent, false);
            holder = new ScanStatusViewHolder(view, new ButtonActionListener(this));
            return holder;
        } else if (viewType == 103) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_boost, parent, false);
            holder = new BoostViewHolder(this, view);
            return holder;
        } else if (viewType == 102) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_scanresult, parent, false);
            holder = new AppDetailViewHolder(view, new ThreatButtonListener(this));
            return holder;
        } else if (viewType == 104) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_ad_safe_single, parent, false);
            holder = new ThanksViewHolder(view, context);
            return holder;
        } else if (viewType == 105) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_ad_safe_hscroll, parent, false);
            holder = new AdViewHolder(view);
            return holder;
        } else if (viewType == 106) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_event, parent, false);
            holder = new EventViewHolder(view, new OpenEventViewerClickListener(this));
            return holder;
        } else if (viewType != 107) {
            return null;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_admob_banner, parent, false);
            holder = new MasterViewHolder(view, new ThanksAndMasterListener(this));
            return holder;
        }
    }

    /**
     * Removes the first element equal to the argument and notifies its position. An absent item is
     * a no-op, and any exception is printed and swallowed, so callers always continue.
     */
    public final void removeItem(Object itemToRemove) {
        try {
            if (items.contains(itemToRemove)) {
                int index = items.indexOf(itemToRemove);
                if (index >= 0) {
                    items.remove(index);
                    notifyItemRemoved(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws every card, for the list MainActivity rebuilds on each resume.
     */
    final void refresh() {
        notifyDataSetChanged();
    }

    public final void addItem(Object item) {
        items.add(item);
        // The item is appended at the end. The notified index comes from indexOf, which is the
        // last position only when no equal element was already in the list.
        notifyItemInserted(items.indexOf(item));
    }

    public final void ignoreItem(ThreatItem threatItem) {
        // The threat level is read first, because the counter decrement below needs it.
        int threatLevel = threatItem.threatLevel;
        // The application's cached ScanResult for this path, if one exists, gets status 1 so that
        // it and the stored record agree.
        ScanResult ignoreResult = WAApplication.getInstance().getEntry(threatItem.path);
        if (ignoreResult != null) {
            ignoreResult.status = 1;
        }
        // While a scan is running, the path is dropped from the tracker's found results and the
        // updated result is saved whole. Otherwise only the stored ignore status is set by path.
        if (ScanAllService.running) {
            WAApplication.getInstance().scanTracker.foundResults.remove(threatItem.path);
            ScanDatabase.getInstance(context).saveScanResult(ignoreResult);
        } else {
            ScanDatabase.getInstance(context).setIgnoreStatus(threatItem.path, 1);
        }
        ThreatReporter.reportIgnored(context, ignoreResult);
        // The header counters must be at index 0. Position 0 is redrawn so the new counts and the
        // status title appear.
        ScanUtils.decrementCounter(threatLevel, (ScanCounters) items.get(0));
        notifyItemChanged(0);
        removeItem(threatItem);
        // The event card is found after removal, so its index is taken from the shortened list.
        ItemListHolder eventScanItem = ThreatReporter.findScanItem(context, items);
        if (eventScanItem != null) {
            notifyItemChanged(items.indexOf(eventScanItem));
        }
    }

    public final void resolveThreat(ThreatItem threatItem) {
        // Status 3 deletes the file at path. Records are cleaned up only if the file is really
        // gone, so a failed delete leaves the card and counters unchanged.
        if (threatItem.status == 3) {
            // deleteFile also logs the event, so it is not logged again below.
            ScanUtils.deleteFile(context, threatItem.path);
            if (!new File(threatItem.path).exists()) {
                int threatLevel = threatItem.threatLevel;
                ScanCounters counters = (ScanCounters) items.get(0);
                // The path is removed from the tracker, the store and the application entry map,
                // and only then is the counter decremented and the card removed.
                WAApplication.getInstance().scanTracker.foundResults.remove(threatItem.path);
                scanStore.deleteResult(threatItem.path);
                WAApplication.getInstance().removeEntry(threatItem.path);
                ScanUtils.decrementCounter(threatLevel, counters);
                removeItem(threatItem);
                notifyItemChanged(0);
            }
        } else if (threatItem.status == 1) {
            // Status 1 only launches the uninstall; this branch touches no counters or records.
            String str = threatItem.path;
            try {
                ScanUtils.uninstallApp(context, str);
            } catch (ActivityNotFoundException e) {
                // When no activity can handle the uninstall, the card is dropped without touching
                // counters or stored results. Its index is captured before removal so the
                // notification targets the right row.
                int threatItemIndex = items.indexOf(threatItem);
                items.remove(threatItem);
                notifyItemRemoved(threatItemIndex);
                ItemListHolder eventScanItem = ThreatReporter.findScanItem(context, items);
                if (eventScanItem != null) {
                    notifyItemChanged(items.indexOf(eventScanItem));
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else {
            // This branch checks and deletes the file named by summary, while the tracker, store
            // and entry map below are keyed by path.
            File file = new File(threatItem.summary);
            if (file.exists()) {
                RootShell rootShell = new RootShell();
                // Single-quoted so the path reaches the root shell as one literal argument.
                String quotedPath = "'" + threatItem.summary.replace("'", "'\\''") + "'";
                boolean flag = false;
                // Root counts as available if RootShell reports it, or if listing either su
                // location prints a name ending in "su" and a root "echo hello" then exits with
                // code 0. Example: an ls output of "/system/xbin/su" passes the first test.
                if (RootShell.isDeviceRooted()) {
                    flag = true;
                } else {
                    String result = rootShell.runCommand("ls /system/bin/su", false).output;
                    String result2 = rootShell.runCommand("ls /system/xbin/su", false).output;
                    if ((!TextUtils.isEmpty(result) && result.trim().endsWith("su")) || (!TextUtils.isEmpty(result2) && result2.trim().endsWith("su"))) {
                        flag = true;
                    }
                    if (flag && rootShell.runCommand("echo hello", true).exitCode == 0) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                }
                if (flag) {
                    // The system partition is remounted read-write and the immutable and
                    // append-only attributes are cleared, so rm can delete the file.
                    rootShell.runCommands(new String[]{"mount -o rw,remount /system", "chattr -ia " + quotedPath, "rm " + quotedPath}, true, context.getFilesDir().getAbsolutePath(), 10000);
                } else {
                    // Without root the file stays, and the user is offered an upgrade. The cancel
                    // listener receives the threat item.
                    new AlertDialog.Builder(context).setTitle(R.string.do_you_want_to_upgrade).setMessage(R.string.premium_promotion_tips).setPositiveButton(R.string.upgrade_now, new ShowInfoClickListener(this)).setNegativeButton(android.R.string.cancel, new SystemTrojanPromptListener(this, threatItem)).create().show();
                }
            }
            // This runs whether the root delete worked or the file was already missing. The card
            // is removed before index 0 is read, which is still the header.
            if (!file.exists()) {
                int threatLevel = threatItem.threatLevel;
                removeItem(threatItem);
                ScanCounters counters = (ScanCounters) items.get(0);
                WAApplication.getInstance().scanTracker.foundResults.remove(threatItem.path);
                ThreatReporter.reportRemoved(context, threatItem.scanResult);
                scanStore.deleteResult(threatItem.path);
                WAApplication.getInstance().removeEntry(threatItem.path);
                ScanUtils.decrementCounter(threatLevel, counters);
                notifyItemChanged(0);
            }
        }
    }

    /**
     * Does nothing while a scan is running, so repeated taps do not start a second service run.
     */
    public final void startScan() {
        if (!ScanAllService.running) {
            Intent scanIntent = new Intent(context, ScanAllService.class);
            scanIntent.setAction("ACTION_SCAN_ALL");
            context.startService(scanIntent);
            try {
                // new Handler() binds to the calling thread's Looper; the constructor throws on a
                // thread without one, and that is caught here. DeepScanPromptRunnable runs 20
                // seconds after the scan starts.
                new Handler().postDelayed(new DeepScanPromptRunnable(this), 20000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

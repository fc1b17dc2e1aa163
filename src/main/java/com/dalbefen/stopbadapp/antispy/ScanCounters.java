/*
 * Plain public fields with no methods besides reset. Text fields start as empty strings and every
 * counter starts at zero. reset leaves the text fields, scanCount and pendingCount untouched, so
 * they carry over from one scan to the next.
 */
package com.dalbefen.stopbadapp.antispy;

import com.dalbefen.security.model.ScanResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The scan state shared by the scan broadcaster, the dashboard and the status card (card 0).
 */
public class ScanCounters {

    public String action = "";
    public String title = "";
    public String subtitle = "";
    public String status = "";
    public String detail = "";

    public int maxProgress;
    public int progress;

    public int virusCount;
    public int adwareCount;
    public int issueCount;
    public int processedCount;
    public int unknownCount;

    public int scanCount;
    public int pendingCount;

    /**
     * Threat results found, keyed by package name or file path.
     */
    public Map<String, ScanResult> foundResults = new HashMap<String, ScanResult>();

    /**
     * Clears the threat counts, the progress and the found results. processedCount keeps the last
     * scan's total, which the broadcaster zeroes itself when a scan starts.
     */
    public void reset() {
        virusCount = 0;
        adwareCount = 0;
        issueCount = 0;
        unknownCount = 0;
        maxProgress = 0;
        progress = 0;
        // Empties the existing map in place, so any holder of the same reference also sees it
        // empty.
        foundResults.clear();
    }
}

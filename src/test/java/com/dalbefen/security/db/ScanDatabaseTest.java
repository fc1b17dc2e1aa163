/*
 * Exercises ScanDatabase across a simulated restart. It saves two results in one batch, ignores
 * one, logs two events, rebuilds the singleton, reads everything back, then checks what reset and
 * excludeHeuristic delete.
 */
package com.dalbefen.security.db;

import static org.junit.Assert.assertEquals;

import com.dalbefen.security.model.ScanResult;
import com.dalbefen.test.AppTest;

import org.junit.Test;

import java.util.Arrays;

public class ScanDatabaseTest extends AppTest {

    @Test
    public void resultsAndEventsOutliveTheInstanceAndScanStartDropsOnlyWhatItShould() throws Exception {
        ScanResult virus = new ScanResult();
        virus.packageName = "com.example.virus";
        virus.level = 20;
        virus.typeIds = Arrays.asList(4, 6);
        virus.signatures = Arrays.asList(2, 3);
        ScanResult ignored = new ScanResult();
        ignored.packageName = "/sdcard/pua.apk";
        // Level 10 makes this row a potential issue, the kind excludeHeuristic deletes.
        ignored.level = 10;
        ignored.mode = 3;
        ScanDatabase db = ScanDatabase.getInstance(app());
        db.saveEntries(Arrays.asList(virus, ignored));
        // Set after saving, so the row's status is 1 when reset later runs.
        db.setIgnoreStatus(ignored.packageName, 1);
        long first = db.addAlert(101, "Virus", "Game");
        db.addAlert(102, "Potential issue", "pua.apk");

        // A restart: a new instance reads what the old one stored.
        db.close();
        // Nulls ScanDatabase.instance so the next getInstance builds a new helper over the same
        // file.
        setStatic(ScanDatabase.class.getName(), "instance", null);
        db = ScanDatabase.getInstance(app());
        ScanResult read = db.getResult("com.example.virus");
        assertEquals(20, read.level);
        assertEquals(Arrays.asList(4, 6), read.typeIds);
        assertEquals(Arrays.asList(2, 3), read.signatures);
        // An unknown key returns a new ScanResult rather than null.
        assertEquals("", db.getResult("com.example.none").packageName);
        assertEquals(1, db.getIgnoredItems().size());
        // getEvents sorts by id descending, so limit 1 yields the second alert, with its
        // description built as title, colon, space and label.
        assertEquals("Potential issue: pua.apk", db.getEvents("1").get(0).name);
        // With limit 5 both events return, and the first alert sits at index 1.
        assertEquals(first, db.getEvents("5").get(1).id);

        // A new scan drops the stored verdicts but keeps what the user ignored, until the
        // heuristic exclusion drops level-10 results too.
        db.reset();
        // reset deleted the status-0 virus row; only the ignored row is left.
        assertEquals(1, db.getScanCount());
        db.excludeHeuristic();
        // getScanCount counts ignored rows too, so 0 here means the table is empty.
        assertEquals(0, db.getScanCount());
    }
}

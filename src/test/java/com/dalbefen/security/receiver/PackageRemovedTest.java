/*
 * Checks that a package-removed broadcast for a stored threat writes one event, read back with
 * getEvents("100"), and deletes only that package's scan result.
 */
package com.dalbefen.security.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.dalbefen.security.db.ScanDatabase;
import com.dalbefen.security.model.Rule;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.test.AppTest;

import org.junit.Test;

import java.util.List;

public class PackageRemovedTest extends AppTest {

    /**
     * Saves a minimal result with only package name, label and level set.
     */
    private static void store(ScanDatabase db, String packageName, String label, int level) {
        ScanResult result = new ScanResult();
        result.packageName = packageName;
        result.label = label;
        result.level = level;
        db.saveScanResult(result);
    }

    @Test
    public void removingAThreatLogsItsEventAndDropsOnlyItsResult() throws Exception {
        ScanDatabase db = ScanDatabase.getInstance(app());
        store(db, "com.example.trojan", "Trojan Game", 20);
        store(db, "com.example.other", "Other Threat", 20);

        new PackageReceiver().onReceive(app(), new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.trojan")));
        // A missing result comes back with an empty package name rather than null, and that is
        // what marks the removal as done.
        waitUntil(() -> db.getResult("com.example.trojan").packageName.isEmpty());

        List<Rule> events = db.getEvents("100");
        assertEquals(1, events.size());
        assertEquals("Virus: Trojan Game", events.get(0).name);
        assertEquals("Other Threat", db.getResult("com.example.other").label);
        // Only the other threat's result is left.
        assertEquals(1, db.getScanCount());
    }
}

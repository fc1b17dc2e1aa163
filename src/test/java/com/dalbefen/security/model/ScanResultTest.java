/*
 * Checks ScanResult.merge over ScanInfo records built from a name and six comma-separated fields.
 * The first test merges four records and asserts each derived count, set and maximum. The second
 * shows that the same level-10 record keeps its verdict in the default mode but is cleared when
 * mode is 2.
 */
package com.dalbefen.security.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalbefen.sce.ScanInfo;
import com.dalbefen.test.AppTest;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ScanResultTest extends AppTest {

    private static ScanInfo info(String... fields) {
        return new ScanInfo(fields);
    }

    /**
     * Set comparison ignores order and duplicates, so the size check on typeIds is what proves
     * that 101, present in both A and B, is stored once.
     */
    private static HashSet<Object> set(List list) {
        return new HashSet<Object>(list);
    }

    @Test
    public void mergeCountsAndCombinesTheRecords() {
        ScanResult result = new ScanResult();
        result.merge(Arrays.asList(
                info("A", "52,101,20", "20,1", "3,2", "1,5", "0", "0"),
                info("B", "12,4,101", "15,2", "5,3", "2,6", "0", "0"),
                info("C", "50,7", "10", "1", "0", "0", "0"),
                info("D", "53", "0", "0", "0", "0", "0")));
        // type 52 once, and each record holding an id in 100..149 once more (A and B)
        assertEquals(3, result.malwareCount);
        assertEquals(1, result.signCount);
        // 101 appears in the second field of both A and B, yet the set holds only that one id.
        assertEquals(set(Arrays.asList(101)), set(result.threatIds));
        assertEquals(20, result.level);
        assertEquals(12, result.minType);
        assertEquals(set(Arrays.asList(101, 20, 4, 7)), set(result.typeIds));
        assertEquals(4, result.typeIds.size());
        assertEquals(set(Arrays.asList(1, 2)), set(result.names));
        assertEquals(5, result.maxSeverity);
        assertEquals(set(Arrays.asList(2, 3)), set(result.signatures));
        assertEquals(2, result.maxCategory);
        assertEquals(set(Arrays.asList(5, 6)), set(result.tags));
        assertEquals(20, result.score);
        // flags is compared as a List, so both order and count matter here.
        assertEquals(Arrays.asList(1), result.flags);
    }

    @Test
    public void levelTenIsClearedInModeTwoOnly() {
        ScanResult user = new ScanResult();
        user.merge(Arrays.asList(info("P", "6,58", "10", "1,14", "3", "0", "0")));
        assertEquals(10, user.level);
        assertEquals(6, user.minType);

        ScanResult system = new ScanResult();
        // Set before merge, so merge already sees mode 2.
        system.mode = 2;
        system.merge(Arrays.asList(info("P", "6,58,120", "10", "1,14", "3", "0", "0"),
                info("S", "50", "0", "0", "0", "0", "0")));
        assertEquals(0, system.level);
        // With no types kept, minType is 254, compared with 6 for the same record in the default
        // mode.
        assertEquals(254, system.minType);
        // 0 even though P holds 120, an id in the 100..149 range that the first test counts toward
        // malwareCount.
        assertEquals(0, system.malwareCount);
        assertTrue(system.typeIds.isEmpty() && system.threatIds.isEmpty() && system.flags.isEmpty());
        assertEquals(0, system.maxSeverity);
        assertEquals(0, system.score);
    }
}

/*
 * Checks ScanUtils' list parsers and its lookups from threat and reason ids to string resources.
 */
package com.dalbefen.security.util;

import static org.junit.Assert.assertEquals;

import com.dalbefen.test.AppTest;
import com.stopbadapp.antispy.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScanUtilsTest extends AppTest {

    @Test
    public void parsersReadTheEngineAndDatabaseLists() {
        List<Integer> children = new ArrayList<>();
        // The first id is returned and the rest are appended to the list in order. Negative values
        // are kept as they are.
        assertEquals(20, ScanUtils.parsePidList("20,1,-2", children));
        assertEquals(Arrays.asList(1, -2), children);
        children.clear();
        assertEquals(7, ScanUtils.parsePidList("7", children));
        // An empty string gives -1 and adds no children.
        assertEquals(-1, ScanUtils.parsePidList("", children));
        assertEquals(0, children.size());

        // Empty segments, whether leading, trailing or doubled commas, are skipped. So joinIds and
        // parseIdList round-trip, and an empty list joins to text that parses back to nothing.
        assertEquals(Arrays.asList(1, 2, 3), ScanUtils.parseIdList(",1,2,,3,"));
        List<Integer> ids = Arrays.asList(104, 5, 56);
        assertEquals("104,5,56", ScanUtils.joinIds(ids));
        assertEquals(ids, ScanUtils.parseIdList(ScanUtils.joinIds(ids)));
        assertEquals(0, ScanUtils.parseIdList(ScanUtils.joinIds(new ArrayList())).size());
    }

    @Test
    public void labelsForKnownAndUnknownIds() {
        assertEquals(R.string.trojan, ScanUtils.getThreatLabelResId(1));
        assertEquals(R.string.ransomware, ScanUtils.getThreatLabelResId(14));
        assertEquals(R.string.whitelist, ScanUtils.getThreatLabelResId(254));
        // An unknown threat id falls back to the na string.
        assertEquals(R.string.na, ScanUtils.getThreatLabelResId(99));

        // Reason ids with no label, such as 999 here, are dropped, and the rest keep their order.
        List labels = ScanUtils.getReasonLabels(Arrays.asList(1, 999, 56, 113));
        assertEquals(Arrays.asList(R.string.reason_tollfraud, R.string.reason_adware, R.string.reason_interstitialads), labels);
        assertEquals("- " + app().getString(R.string.reason_tollfraud) + "\n- " + app().getString(R.string.reason_adware)
                + "\n- " + app().getString(R.string.reason_interstitialads), ScanUtils.describeReasons(app(), labels));
        // An empty label list is described as the na string, not as empty text.
        assertEquals(app().getString(R.string.na), ScanUtils.describeReasons(app(), new ArrayList()));
    }
}

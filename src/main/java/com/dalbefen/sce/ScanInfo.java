/*
 * Parses one 7-string record from the native scan output: a name followed by six fields.
 * ScanUtils.parsePidList turns each field into the Integer it returns plus the ids it adds to the
 * paired list.
 */
package com.dalbefen.sce;

import com.dalbefen.security.util.ScanUtils;

import java.util.ArrayList;
import java.util.List;

public final class ScanInfo {

    private String name;
    public Integer type = 0;
    public List<Integer> typeIds = new ArrayList<Integer>();
    public Integer level = 0;
    public List<Integer> names = new ArrayList<Integer>();
    public Integer severity = 0;
    public List<Integer> signatures = new ArrayList<Integer>();
    public Integer category = 0;
    public List<Integer> tags = new ArrayList<Integer>();
    private Integer value5 = 0;
    private List<Integer> items5 = new ArrayList<Integer>();
    private Integer value6 = 0;
    private List<Integer> items6 = new ArrayList<Integer>();

    /**
     * list must hold at least 7 elements. Indexes 1 to 6 fill the six value and list pairs in
     * field order, and any extra elements are ignored.
     */
    public ScanInfo(String[] list) {
        name = list[0];
        type = ScanUtils.parsePidList(list[1], typeIds);
        level = ScanUtils.parsePidList(list[2], names);
        severity = ScanUtils.parsePidList(list[3], signatures);
        category = ScanUtils.parsePidList(list[4], tags);
        value5 = ScanUtils.parsePidList(list[5], items5);
        value6 = ScanUtils.parsePidList(list[6], items6);
    }
}

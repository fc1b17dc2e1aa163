package com.dalbefen.sce;

import com.dalbefen.security.util.ScanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One native scan record: a name followed by six value and list pairs.
 */
public final class ScanInfo {

    private String name;
    public Integer value1 = 0;
    public List<Integer> items1 = new ArrayList<Integer>();
    public Integer value2 = 0;
    public List<Integer> items2 = new ArrayList<Integer>();
    public Integer value3 = 0;
    public List<Integer> items3 = new ArrayList<Integer>();
    public Integer value4 = 0;
    public List<Integer> items4 = new ArrayList<Integer>();
    private Integer value5 = 0;
    private List<Integer> items5 = new ArrayList<Integer>();
    private Integer value6 = 0;
    private List<Integer> items6 = new ArrayList<Integer>();

    /**
     * Needs at least 7 entries. parsePidList fills each list, and its return value is kept in the
     * matching field.
     */
    public ScanInfo(String[] list) {
        name = list[0];
        value1 = ScanUtils.parsePidList(list[1], items1);
        value2 = ScanUtils.parsePidList(list[2], items2);
        value3 = ScanUtils.parsePidList(list[3], items3);
        value4 = ScanUtils.parsePidList(list[4], items4);
        value5 = ScanUtils.parsePidList(list[5], items5);
        value6 = ScanUtils.parsePidList(list[6], items6);
    }
}

/*
 * Aggregated verdict for one app or file, built by passing a list of ScanInfo detections to merge.
 * The first pass counts signature hits (type 53) and malware hits (type 52) and collects threat
 * ids from 100 to 149. The second pass keeps the maxima of level, severity and category, the
 * smallest type from 1 to 49, and deduplicated unions of type ids, names, signatures and tags.
 * Fields that merge does not touch are left for callers to fill.
 */
package com.dalbefen.security.model;

import com.dalbefen.sce.ScanInfo;
import com.dalbefen.security.util.ScanUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ScanResult {
    public List names = new ArrayList();
    public List signatures = new ArrayList();
    public List tags = new ArrayList();
    public List typeIds = new ArrayList();
    public List threatIds = new ArrayList();
    public List hashes = new ArrayList();
    public List rules = new ArrayList();
    public List extras = new ArrayList();
    public List details = new ArrayList();
    public int level = Integer.valueOf(0);
    /**
     * 0 means no type seen yet. merge stores the smallest type in 1..49 here.
     */
    public int minType = Integer.valueOf(0);
    public int malwareCount = 0;
    public int signCount = 0;
    public int matchCount = 0;
    public String packageName = "";
    public String label = "";
    public String version = "";
    public String path = "";
    public String installDate = "0000-00-00 00:00:00";
    public String lastUpdate = "0000-00-00 00:00:00";
    public int state = 0;
    /**
     * Defaults to 1. The reset at the end of merge applies only in mode 2.
     */
    public int mode = 1;
    public int status = 0;
    public int ruleCount = 0;
    public int maxSeverity = Integer.valueOf(0);
    public int maxCategory = Integer.valueOf(0);
    public List flags = new ArrayList();
    public int score = Integer.valueOf(0);
    public int subScore = Integer.valueOf(0);

    public final void setScore(Integer num) {
        this.score = num;
    }

    public final void setMaxSeverity(Integer num) {
        this.maxSeverity = num.intValue();
    }

    public final void setMaxCategory(Integer num) {
        this.maxCategory = num.intValue();
    }

    public final void setSubScore(Integer num) {
        this.subScore = num;
    }

    public final void setMinType(Integer num) {
        this.minType = num;
    }

    public final void setLevel(Integer num) {
        this.level = num;
    }

    /**
     * Accumulates into the current state, so merging the same list twice raises the counters
     * again. The lists are deduplicated after each addition, but the counters are not.
     */
    public final void merge(List list) {
        boolean counted;
        List<Integer> valueList;
        Iterator it = list.iterator();
        while (true) {
            // counted is reset to true for every entry. It turns false only when the entry has
            // type ids and none of them is in 100..149. For example, ids [5, 120] add 120 and
            // raise malwareCount by 1, while [5] adds nothing. A type-52 entry that also has a
            // threat id raises malwareCount by 2.
            counted = true;
            if (!it.hasNext()) {
                break;
            }
            ScanInfo scanInfo = (ScanInfo) it.next();
            if (scanInfo.type.intValue() == 53) {
                this.signCount++;
            }
            if (scanInfo.type.intValue() == 52) {
                this.malwareCount++;
            }
            List<Integer> ids = scanInfo.typeIds;
            if (ids != null && ids.size() > 0) {
                boolean foundThreat = false;
                for (Integer num : ids) {
                    int intValue = num.intValue();
                    // The range includes 100 and excludes 150.
                    if (intValue >= 100 && intValue < 150) {
                        this.threatIds.add(num);
                        foundThreat = true;
                    }
                }
                if (!foundThreat) {
                    counted = false;
                }
                if (counted) {
                    this.malwareCount++;
                    ScanUtils.removeDuplicates(this.threatIds);
                }
            }
        }
        // Second pass over the same list. It does not change the counters set in the first pass.
        for (ScanInfo info : (List<ScanInfo>) list) {
            if (info.level.intValue() > this.level) {
                this.level = info.level;
            }
            // Types of 50 and above are ignored here. For example, types 30, 12 and 45 leave
            // minType at 12.
            if (info.type.intValue() > 0 && info.type.intValue() < 50) {
                if (this.minType == 0) {
                    this.minType = info.type;
                } else if (info.type.intValue() < this.minType) {
                    this.minType = info.type;
                }
            }
            List<Integer> idList = info.typeIds;
            if (idList != null && idList.size() > 0) {
                for (Integer num2 : idList) {
                    int intValue2 = num2.intValue();
                    // Keeps ids from 1 to 149, so threat ids also appear in typeIds.
                    if (intValue2 > 0 && intValue2 < 150) {
                        this.typeIds.add(num2);
                    }
                }
                ScanUtils.removeDuplicates(this.typeIds);
            }
            List nameList = info.names;
            if (nameList != null && nameList.size() > 0) {
                this.names.addAll(nameList);
                ScanUtils.removeDuplicates(this.names);
            }
            if (info.severity.intValue() > this.maxSeverity) {
                this.maxSeverity = info.severity.intValue();
            }
            valueList = info.signatures;
            if (valueList != null && valueList.size() > 0) {
                this.signatures.addAll(valueList);
                ScanUtils.removeDuplicates(this.signatures);
            }
            if (info.category.intValue() > this.maxCategory) {
                this.maxCategory = info.category.intValue();
            }
            valueList = info.tags;
            if (valueList != null && valueList.size() > 0) {
                this.tags.addAll(valueList);
                ScanUtils.removeDuplicates(this.tags);
            }
            // Each type-50 entry sets score to 20 and adds another 1 to flags. flags is not
            // deduplicated.
            if (info.type.intValue() == 50) {
                this.score = Integer.valueOf(20);
                this.flags.add(Integer.valueOf(1));
            }
        }
        // in mode 2 a level-10 result is cleared entirely
        if (this.level == 10 && this.mode == 2) {
            this.level = Integer.valueOf(0);
            this.minType = Integer.valueOf(254);
            this.typeIds.clear();
            this.names.clear();
            this.maxSeverity = Integer.valueOf(0);
            this.signatures.clear();
            this.maxCategory = Integer.valueOf(0);
            this.tags.clear();
            this.score = Integer.valueOf(0);
            this.flags.clear();
            this.subScore = Integer.valueOf(0);
            this.extras.clear();
            this.malwareCount = 0;
            this.threatIds.clear();
        }
    }
}

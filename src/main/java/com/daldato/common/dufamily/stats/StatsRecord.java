package com.daldato.common.dufamily.stats;

/**
 * Plain holder for a label, a count and a payload, with public mutable fields.
 */
public class StatsRecord {

    public String label;
    public int count;
    public String payload;

    public StatsRecord(String labelName, int countNum, String payloadData) {
        this.label = labelName;
        this.count = countNum;
        this.payload = payloadData;
    }

}

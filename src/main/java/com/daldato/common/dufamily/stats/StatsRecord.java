package com.daldato.common.dufamily.stats;

/**
 * Plain holder for the license, slot id and slot type of a reply, with public mutable fields.
 */
public class StatsRecord {

    public String license;
    public int sid;
    public String sType;

    public StatsRecord(String license, int sid, String sType) {
        this.license = license;
        this.sid = sid;
        this.sType = sType;
    }

}

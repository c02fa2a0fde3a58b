/*
 * Plain mutable holder for one ad, filled by AdDataJson and AdModel, with every field public and
 * unchecked.
 */
package com.daldato.common.dufamily.core.data;

/**
 * One ad of a list or banner reply. The stats fields say whose reply it came from.
 */
public class AdData {
    public long id;
    public int type;
    public String packageName;
    public int state;
    public String title;
    public String description;
    public String iconUrl;
    public String imageUrl;
    public String targetUrl;
    public String sourceName;
    public int badgeType;
    public String buttonText;

    /** License (ls), slot id and slot type of the reply. */
    public String license;
    public int sid;
    public String sType;
}

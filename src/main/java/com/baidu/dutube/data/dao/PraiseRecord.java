/*
 * One stored like: its key in urlId, its like count, and whether the user gave it.
 */
package com.baidu.dutube.data.dao;

import com.j256.ormlite.field.DatabaseField;

/** A like of a video, under the PraiseDao key of its url id. */
public class PraiseRecord {
    @DatabaseField(generatedId = true)
    int id;
    @DatabaseField
    public String urlId;
    @DatabaseField
    public int priaseCount;
    @DatabaseField
    public boolean selfPriase;
}

/*
 * An ORMLite row that holds one search keyword string, with an id the database generates.
 */
package com.baidu.dutube.data.model;

import com.j256.ormlite.field.DatabaseField;

/** A search keyword of the search history. */
public class HistoryRecord {
    @DatabaseField(generatedId = true)
    int id;
    @DatabaseField
    public String keywords;
}

/*
 * An ORMLite row that pairs a numeric tag id with its name.
 */
package com.baidu.dutube.data.model;

import com.j256.ormlite.field.DatabaseField;

/** A row of the tag table. */
public class TagEntity {
    @DatabaseField
    public int tagId;
    @DatabaseField
    public String name;
}

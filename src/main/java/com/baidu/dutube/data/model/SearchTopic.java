/*
 * ORMLite maps tagId, name and thumb to columns; cols and fromPush have no DatabaseField
 * annotation, so they are held only on the object and never stored.
 */
package com.baidu.dutube.data.model;

import com.j256.ormlite.field.DatabaseField;

/** A topic (tag) with its cover; fromPush marks one opened from a push. */
public class SearchTopic {
    @DatabaseField
    public String tagId;
    @DatabaseField
    public String name;
    @DatabaseField
    public String thumb;
    public String cols;
    public boolean fromPush;
}

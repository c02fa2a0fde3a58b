/*
 * One stored reply as an ORMLite row: its cache key and its content text.
 */
package com.baidu.dutube.data.model;

import com.j256.ormlite.field.DatabaseField;

/** A cached response, by its key. */
public class CacheEntity {
    @DatabaseField
    public String cacheKey;
    @DatabaseField
    public String content;
}

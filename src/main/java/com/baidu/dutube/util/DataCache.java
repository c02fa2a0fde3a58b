/*
 * One shared, unsynchronized string-keyed map reached through the static instance field.
 */
package com.baidu.dutube.util;

import java.util.HashMap;

/**
 * In-memory data kept while the main screen lives; cleared when it closes.
 */
public class DataCache extends HashMap<String, Object> {
    public static final DataCache instance = new DataCache();
}

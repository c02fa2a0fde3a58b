/*
 * Process-wide map from string keys to ints, shared through the static instance so one screen can
 * leave values for another. Absent keys read as 0, so a stored 0 looks the same as a missing key.
 */
package com.baidu.dutube.util;

import java.util.HashMap;

/**
 * 存储Int值类
 * 同时起到内存参数中心的作用, 通过其他Activity/Fragment可以设置参数给当前Activity/Fragment
 */
public class IntStore {

    public static IntStore instance = new IntStore();

    public HashMap<String, Integer> values = new HashMap<String, Integer>();

    public int getInt(String key) {
        Integer value = values.get(key);
        return (value == null) ? 0 : value.intValue();
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void clear() {
        values.clear();
    }

}

/*
 * Reads and writes API replies as strings in slot 0 of DiskLruCache entries. put stores any value
 * by its toString. get turns the text back into a JSONObject when asked for the Json type, so a
 * JSONObject saved with put reads back as JSON. Both methods are static and take the cache as an
 * argument.
 */
package com.baidu.dutube.api;

import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.json.JSONObject;

/** A bus client of its own, and the disk cache of API replies. */
public class ResponseCache extends BaseMusicRequester {

    public ResponseCache(EventBus bus) {
        // The instance joins the bus with no cache of its own; the static methods use whatever
        // cache their caller passes.
        super(bus, null);
    }

    public static class Entry {
        /** The ordinal is the type that get takes. */
        public enum Type { Text, Json }
    }

    /** The value under key, as a JSONObject for type Json; null when absent or unreadable. */
    public static Object get(String key, int type, DiskLruCache cache) {
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = cache.get(key);
            if (snapshot == null) {
                return null;
            }
            String value = snapshot.getString(0);
            // Example: type 1 (Json.ordinal()) parses the text and type 0 returns it raw; text
            // that fails to parse ends in the catch and gives null.
            return type == Entry.Type.Json.ordinal() ? new JSONObject(value) : value;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The snapshot is closed on every path, including after a parse failure.
            if (snapshot != null) {
                snapshot.close();
            }
        }
    }

    /** A null key (a request that is not cached) stores nothing. */
    public static void put(String key, Object value, Entry.Type type, DiskLruCache cache) {
        if (key == null) {
            return;
        }
        try {
            DiskLruCache.Editor editor = cache.edit(key);
            // edit gives null while another edit of the same key is open, and the write is then
            // skipped without notice.
            if (editor != null) {
                editor.set(0, value.toString());
                editor.commit();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Encodes a search word for a URL query and derives a fixed-format cache key from it. If the
 * encoding or digest fails, each method still returns something usable.
 */
package com.baidu.dutube.util;

import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * Search words in URLs and cache keys.
 */
public class QueryEncoder {

    public static String encode(String query) {
        try {
            return URLEncoder.encode(query, "utf-8");
        } catch (Exception e) {
            return query;
        }
    }

    /** Lower-case hex MD5, so any word gives a valid cache key. */
    public static String hash(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"))) {
                // For a negative byte, %x adds 256 first, so -1 prints "ff". The 16 digest bytes
                // give 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // The fallback masks off the sign bit, so the key never starts with a minus sign.
            return String.valueOf(text.hashCode() & 0x7fffffff);
        }
    }
}

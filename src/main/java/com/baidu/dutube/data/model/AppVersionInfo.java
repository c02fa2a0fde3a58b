/*
 * Holds a reply's status code and error message, version and url fields, and media fields, and
 * toString renders all of them as indented JSON text.
 */
package com.baidu.dutube.data.model;

import com.baidu.dutube.util.JsonUtils;

public class AppVersionInfo {
    public String title;
    public String videoUrl;
    public String coverUrl;
    /**
     * Starts at -1 until set, so an unset duration is not mistaken for a zero length.
     */
    public int duration = -1;

    public String description;
    public String author;
    public int code;
    public String errorMessage;
    public String url;
    public String version;
    public String versionNo;

    @Override
    public String toString() {
        String output = "";
        try {
            // Indented JSON text; any exception is printed and an empty string is returned
            // instead.
            output = JsonUtils.toJsonObject(this).toString(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }
}

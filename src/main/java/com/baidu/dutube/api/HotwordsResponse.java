/*
 * Holds a parsed hot-search reply (status code, error message, hot words and topics); toString
 * prints it as JSON indented four spaces, or "" if conversion throws.
 */
package com.baidu.dutube.api;

import com.baidu.dutube.data.model.SearchTopic;
import com.baidu.dutube.util.JsonUtils;

import java.util.List;

public class HotwordsResponse {
    public int code;
    public String errorMessage;

    public List<String> hotwords;
    public List<SearchTopic> topics;

    @Override
    public String toString() {
        String ret = "";
        try {
            ret = JsonUtils.toJsonObject(this).toString(4);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}

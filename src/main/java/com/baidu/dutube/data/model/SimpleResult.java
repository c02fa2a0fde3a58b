/*
 * A plain holder of an id, name, status code and error message; toString turns the whole object
 * into JSON text through JsonUtils.
 */
package com.baidu.dutube.data.model;

import com.baidu.dutube.util.JsonUtils;

public class SimpleResult {
    public int id;
    public String name;
    public int code;
    public String errorMessage;

    @Override
    public String toString() {
        String output = "";
        try {
            // JSON indented by 4; failures print a trace and give "".
            output = JsonUtils.toJsonObject(this).toString(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }
}

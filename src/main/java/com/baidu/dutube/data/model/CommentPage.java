/*
 * Holds one page of comments on a video, plus the reply's code and error message, and prints
 * itself as JSON indented by four spaces.
 */
package com.baidu.dutube.data.model;

import com.baidu.dutube.data.model.CommentItem;
import com.baidu.dutube.util.JsonUtils;

import java.util.ArrayList;

public class CommentPage {
    public int id;
    public String title;
    public int total;
    public int offset;
    public int count;
    public String iconUrl;

    /**
     * comments is null when the reply was an error; count is the size of this page, while total is
     * the server's count.
     */
    public ArrayList<CommentItem> comments;
    public int code;
    public String errorMessage;

    @Override
    public String toString() {
        String output = "";
        try {
            // JSON text indented by 4; any exception is printed and an empty string is returned
            // instead.
            output = JsonUtils.toJsonObject(this).toString(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }
}

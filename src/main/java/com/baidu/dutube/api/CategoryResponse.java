/*
 * Holds a category list reply: a status code, the error message that goes with it, and the
 * categories.
 */
package com.baidu.dutube.api;

import com.baidu.dutube.data.model.Category;

import java.util.List;

/** The category list (CategoryResponseParser). */
public class CategoryResponse {
    public int code;
    public String errMsg;
    public List<Category> categories;
}

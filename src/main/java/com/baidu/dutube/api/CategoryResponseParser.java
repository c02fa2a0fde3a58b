/*
 * Turns a category-list JSON response into a CategoryResponse: for a JSONObject the code is read
 * first, a non-empty "errmsg" becomes the error, and otherwise every entry of the "data" array
 * becomes a Category through parseCategories. parseCategories is static and fills a list the
 * caller owns, with a language the caller chooses. Parse errors are printed and the response,
 * possibly partly filled, is still returned, so parse never returns null.
 */
package com.baidu.dutube.api;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.util.LanguageSettings;
import com.baidu.dutube.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryResponseParser implements BaseMusicRequester.ResponseParser {
	public static final String KEY_CATEGORY_ID = "category_id";
	public static final String KEY_CATEGORY_NAME = "category_name";
	public static final String KEY_IS_SHOW = "is_show";
	public static final String KEY_ALLOW_EDIT = "allow_edit";
	public static final String KEY_TAG = "tag";
	
	@Override
	public void onParseStart(Object data) {
		
	}

	@Override
	public Object parse(Object data) {
		Logger.log("fan", "category.data = " + data);
		CategoryResponse response = new CategoryResponse();
		// Anything other than a JSONObject, including null, yields an empty CategoryResponse with
		// default fields.
		if (data != null && data instanceof JSONObject) {
			JSONObject responseObj = (JSONObject) data;
			try {
				response.code = responseObj.getInt("code");
				if (responseObj.has("errmsg") && responseObj.getString("errmsg").length() > 0) {
					response.errMsg = responseObj.getString("errmsg");
				} else {
					JSONArray videoArr = responseObj.getJSONArray("data");
					response.categories = new ArrayList<Category>();
					// An absent "la" passes null, which parseCategories treats like an empty
					// language.
					String language = responseObj.has("la") ? responseObj.getString("la") : null;
					parseCategories(language, response.categories, videoArr);
				}
			} catch (JSONException e) {
				// A missing key aborts parsing here; categories parsed before the bad entry stay
				// in the list and the response is still returned.
				e.printStackTrace();
			}
		}
		return response;
	}
	
	public static final void parseCategories(String language, List<Category> categoryResult, JSONArray categories) throws JSONException {
		int length = categories.length();
		Category category;
		JSONObject categoryJson;
		for (int i = 0; i < length; i ++) {
			category = new Category();
			categoryJson = categories.getJSONObject(i);
			// category_id, category_name, is_show and allow_edit are required: a missing one
			// throws JSONException and stops the loop, leaving earlier entries in categoryResult.
			category.idNumber = categoryJson.getInt(KEY_CATEGORY_ID);
			category.label = categoryJson.getString(KEY_CATEGORY_NAME);
			category.added = categoryJson.getInt(KEY_IS_SHOW) == 1;
			//add tags for the category
            if (categoryJson.has(KEY_TAG)) {
                // A non-numeric tag reads as 0, no tag.
                category.tag = categoryJson.optInt(KEY_TAG);
                Log.d("music", "getTag:" + category.tag);
            }
			// allow_edit 2 locks the category (not editable, cannot move); 1 makes it editable;
			// any other value leaves it not editable with disableMove untouched.
			if(categoryJson.getInt(KEY_ALLOW_EDIT) == 2){
				category.allowEdit = false;
				category.disableMove = true;
			}else{
				category.allowEdit = categoryJson.getInt(KEY_ALLOW_EDIT) == 1;
			}
			// The response-level "la" wins when non-empty. Otherwise the language comes from
			// LanguageSettings: the user's, or the device default while the user has none.
			if (TextUtils.isEmpty(language)) {
				if (TextUtils.isEmpty(LanguageSettings.getLanguage())) {
					category.language = LanguageSettings.defaultLanguage;
				} else {
					category.language = LanguageSettings.getLanguage();
				}
				
			} else {
				category.language = language;
			}
			categoryResult.add(category);
		}
	}

	@Override
	public void onParseEnd(Object data) {

	}
}

/*
 * Reads values stored in the application's default shared preferences (push registration id,
 * channel, push token and install referrer), each falling back to "". It also finds the position
 * of ShownCategory's current category among the categories CategoryDao reports as added.
 */
package com.baidu.dutube.util;

import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.baidu.dutube.data.dao.CategoryDao;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.main.MainApplication;

import java.util.List;

/**
 * Ids of this client: push registration, install referrer, and the index of the current category.
 */
public class ClientIds {
    private static final String KEY_REFERRER = "referrer";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance());
    }

    /** Index of the shown category among the added ones; 0 when it is not there. */
    public static int getCategoryIndex() {
        List<Category> added = CategoryDao.queryByAdded(true);
        int id = ShownCategory.INSTANCE.getCategoryId();
        // Linear scan by idNumber; a null list or no match gives 0. Example: added ids 3, 8, 5
        // with shown id 8 give 1; shown id 9 gives 0, the same as the first entry.
        for (int i = 0; added != null && i < added.size(); i++) {
            if (added.get(i).idNumber == id) {
                return i;
            }
        }
        return 0;
    }

    public static String getRegId() {
        return prefs().getString("reg_id", "");
    }

    public static String getChannelId() {
        return prefs().getString("channel_id", "");
    }

    public static String getPushToken() {
        return prefs().getString("push_token", "");
    }

    public static void setReferrer(String referrer) {
        prefs().edit().putString(KEY_REFERRER, referrer).apply();
    }

    /** utm_source of the install referrer, "" without one. */
    public static String getUtmSource() {
        String referrer = prefs().getString(KEY_REFERRER, "");
        // The stored referrer is a query string without the "?", so one is prefixed before
        // parsing; "utm_source=ads&utm_medium=x" gives "ads".
        String source = Uri.parse("?" + referrer).getQueryParameter("utm_source");
        return source == null ? "" : source;
    }
}

/*
 * Static helpers that read and write one private SharedPreferences file named "_duf_prefs". The
 * file stores a last-modified time per URL, a license string, a last-modified time per numeric
 * slot, and a flag for whether data came from the network. Reads return 0, "" or false when
 * nothing was stored. Some writes use apply, which returns at once and persists in the background;
 * the others use commit, which writes synchronously on the calling thread.
 */
package com.daldato.common.dufamily;

import android.content.Context;
import android.content.SharedPreferences;

public class DuPreferences {
    private static final String PREFS_NAME = "_duf_prefs";
    private static final String MODIFIED_KEY_PREFIX = "last_modified_";
    private static final String LICENSE_KEY = "license";
    
    /**
     * Spelled as stored. Changing it would leave times saved earlier under the old key
     * unfound.
     */
    private static final String PRIORITY_KEY_PREFIX = "priotity_";

    private static final String SERVER_KEY = "server";

    private static final String GOT_DATA_FROM_NET_KEY = "got_data_from_net";

    /**
     * Private constructor with no body, so the class is used only through its static methods.
     */
    private DuPreferences() {
        // empty.
    }

    public static void setLastModified(Context context, String url, long lastModified) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();
        // The key is the prefix followed by the URL text verbatim. Two spellings of the same
        // address get separate entries, and a null url is stored under "last_modified_null".
        editor.putLong(MODIFIED_KEY_PREFIX + url, lastModified);
        editor.apply();
    }

    public static long getLastModified(Context context, String url) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns 0 when no time has been saved for this URL.
        return prefs.getLong(MODIFIED_KEY_PREFIX + url, 0);
    }

    public static void setLicense(Context context, String license) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putString(LICENSE_KEY, license);
        editor.apply();
    }

    public static String getLicense(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns the empty string when no license has been saved.
        return prefs.getString(LICENSE_KEY, "");
    }
    
    public static long getSlotLastModified(Context context, int id) {
    	// The key joins both prefixes with the id. For example, id 3 gives "priotity_server3", and
    	// a negative id keeps its sign, as in "priotity_server-1".
    	return getLongPref(context, PRIORITY_KEY_PREFIX + SERVER_KEY + id);
    }
    
    public static void setSlotLastModified(Context context, int id, long lastModified){
    	putLongPref(context, PRIORITY_KEY_PREFIX + SERVER_KEY + id, lastModified);
    }
    
    private static void putLongPref(Context context, String key, long value) {
		SharedPreferences sf = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// commit blocks until the write finishes, unlike the apply used by setLastModified and
		// setLicense, so a caller on the UI thread waits for the disk.
		sf.edit().putLong(key, value).commit();
	}

	private static long getLongPref(Context context, String key) {
		SharedPreferences sf = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return sf.getLong(key, 0);
	}
	
	public static void setGotDataFromNet(Context context, boolean gotDataFromNet){
		// Also written with commit, so the flag is persisted before this method returns.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(GOT_DATA_FROM_NET_KEY, gotDataFromNet).commit();
	}
	
	public static boolean isGotDataFromNet(Context context){
		// Returns false until setGotDataFromNet has stored a value.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(GOT_DATA_FROM_NET_KEY, false);
	}
}

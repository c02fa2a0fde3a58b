/*
 * Keeps banner state in two ways. The enabled flag and position live in static fields, so they
 * reset when the process restarts. The banner's image url, jump url and jump type are written to
 * the default SharedPreferences and read back into a new AdBanner.
 */
package com.baidu.dutube.ad;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.baidu.dutube.data.model.AdBanner;
import com.baidu.dutube.main.MainApplication;

public class BannerPrefs {
    
    /**
     * Starts false and changes only through setEnabled.
     */
    private static boolean enabled = false;
    
    private static int position;
    
    public static void setEnabled(boolean value) {
        enabled = value;
    }
    
    public static boolean isEnabled() {
        return enabled;
    }
    
    public static void setPosition(int pos) {
        position = pos;
    }
    
    public static int getPosition() {
        return position;
    }

    /**
     * commit() writes synchronously on the calling thread. The three keys must match the ones
     * loadBanner reads.
     */
    public static void saveBanner(AdBanner banner) {
        
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainApplication
                .getInstance().getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("banner_imgUrl", banner.imgUrl);
        editor.putString("banner_jumpUrl", banner.jumpUrl);
        editor.putString("banner_jumpType", banner.jumpType);
        editor.commit();
    } 
    
    /**
     * A missing key reads as an empty string, so a banner that was never saved comes back as an
     * AdBanner with three empty fields, never as null.
     */
    public static AdBanner loadBanner() {
        
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainApplication
                .getInstance().getApplicationContext());
        String imgUrl = sp.getString("banner_imgUrl", "");
        String jumpUrl = sp.getString("banner_jumpUrl", "");
        String jumpType = sp.getString("banner_jumpType", "");
        
        AdBanner banner = new AdBanner();
        banner.imgUrl = imgUrl;
        banner.jumpUrl = jumpUrl;
        banner.jumpType = jumpType;

        Log.d("bannerlog","getBanner------>jumpUrl--->" + jumpUrl);
        return banner;
    }
}

/*
 * Holds a process-wide set of on/off switches and a server address read from the app's default
 * shared preferences, plus a check of the device IMEI against a fixed list. getInstance creates
 * the single instance lazily with double-checked locking. Its constructor fetches the preferences
 * from the application context, so MainApplication.getInstance() must already return the
 * application when it first runs. Each getter reads its key again on every call, so values written
 * to the same preferences elsewhere are seen without rebuilding the singleton.
 */
package com.baidu.dutube.setting;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.DeviceInfo;

public class SwitchSettings {
    /**
     * Preference keys: keyScb1 through keyScb3, including keyScb12, name boolean switches, and
     * keyScb4 names the server address string.
     */
    private final String keyScb1 = "scb1";
    private final String keyScb12 = "scb12";
    private final String keyScb2 = "scb2";
    private final String keyScb3 = "scb3";
    private final String keyScb4 = "scb4";

    // IMEI白名单
    private final String[] imeiWhitelist = {
            "863166015396265", "357194042228346", "357633051663729",
            "357748058927024", "357671055738626", "867451023691618",
            "866156020582899", "357201062159036", "357201062159036",
            "357216061927548", "357202062159034", "357217061927546",
            "352956068091351", "352956067206976", "359776058226830",
            "359777058226838", "352621061602717", "355799058546183",
            "354782062071688", "359776058228612", "359776058228610",
            "352122067523791", "352625064813882", "355289068528405",
            "355289068528413", "865002026743054", "355677062037706",
            "352509061114611", "352510061114619", "359092050891955",
            "860671024067701", "355025068687910", "353289060909092",
            "353918052151285", "353986055023108", "355867050367500",
            "356474053002249", "357070057816649", "359776058228612",
            "865473026239908", "866156020582899", "866401024582325",
            "866962020003285", "5907350293586220", "A0000048391EBE",
            "A00000487AD355", "fe719e2a97e1dd", "99000310125775",
            "359836040209110", "352700060421020", "357409054535366",
            "c4a49a39f2c48ed0", "357513057202955", "355101061161763",
            "352203062212547", "357513057202955", "867459020580726",
            "865740022797919", "99000619529036", "353347060490685",
            "866538020859775", "355696054247867", "355218060802641",
            "351565050598850", "3597780480955071", "353401060633586",
            "353402060633584", "353480-06-987267-5", "353609072179246",
            "352564074062380", "865166024427398", "865752022415608",
            "865368023428647", "354224061732754", "354306061732759",
            "A000002E452A88", "868247014693350", "864266020192458",
            "359250050739711", "866365014149066", "358350040631308",
            "A000002288FC03", "A000004F2796CA", "867246026961509",
            "355456061541517", "A000002E452A88", "865368023428647",
            "351662061243681", "351663061243689", "865764020016130",
            "865764020116138", "357177052093205", "357178052093203",
            "357194042228346", "864266020192458", "359554040462460",
            "004999010640000", "355470061947046", "867981021751527",
    };

    /**
     * Assigned only in the constructor; the getters still check it for null and fall back to their
     * defaults.
     */
    private SharedPreferences preferences;

    /**
     * volatile so that a thread taking the unlocked fast path in getInstance sees a fully
     * constructed object.
     */
    private static volatile SwitchSettings instance;

    private SwitchSettings() {
        preferences = PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance().getApplicationContext());
    }

    public static SwitchSettings getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (SwitchSettings.class) {
                if (instance == null) {
                    instance = new SwitchSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when the device IMEI equals an entry exactly, with case and dashes
     * counted. A null IMEI never matches, because equals on a non-null entry returns false for
     * null.
     */
    public boolean isImeiWhitelisted() {
        String imei = DeviceInfo.getImei(MainApplication.getInstance().getApplicationContext());
        Log.d("SwitchSettings", "imei--->" + imei);
        boolean contain = false;
        // Linear scan that stops at the first exact match.
        for (int i = 0; i < imeiWhitelist.length; i++) {
            if (imeiWhitelist[i].equals(imei)) {
                contain = true;
                break;
            }
        }
        return contain;
    }

    /**
     * Reads key scb1 and returns false when the key is unset or preferences are missing; the three
     * getters below follow the same pattern for their own keys.
     */
    public boolean isDebugToastEnabled() {
        return preferences != null ? preferences.getBoolean(keyScb1, false) : false;
    }

    public boolean isScb12Enabled() {
        return preferences != null ? preferences.getBoolean(keyScb12, false) : false;
    }

    public boolean isScb2Enabled() {
        return preferences != null ? preferences.getBoolean(keyScb2, false) : false;
    }

    public boolean isScb3Enabled() {
        return preferences != null ? preferences.getBoolean(keyScb3, false) : false;
    }

    /**
     * Returns the string stored under scb4, or the built-in default address when the key is absent
     * or preferences are missing.
     */
    public String getServerUrl() {
        return preferences != null ? preferences.getString(keyScb4, "http://video.example") : "http://video.example";
    }
}

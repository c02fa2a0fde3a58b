/*
 * Wraps an AdData record as a stats-reportable item: the constructor passes the record's license,
 * sid and slot type to StatsRecord and copies id, type, package, state and target URL into local
 * fields. Only state can change, through setState, and that changes the local copy rather than the
 * wrapped AdData. JSON round-tripping uses the wrapped AdData alone, so fromJson rebuilds every
 * field, state included, from the stored data.
 */
package com.daldato.common.dufamily.core.ui;

import com.daldato.common.dufamily.core.data.AdData;
import com.daldato.common.dufamily.core.data.AdDataJson;
import com.daldato.common.dufamily.stats.StatsRecord;

import org.json.JSONException;
import org.json.JSONObject;

public class AdItem extends StatsRecord {

    private long adId;
    private int adType;
    private String packageName;
    private int state;
    private String targetUrl;

    private AdData adData;

    public static final String EMPTY_LS_MARKER = "_EMPTY_LS_";

    public AdItem(AdData data) {
        super(data.license, data.sid, data.sType);
        this.adData = data;

        adId = data.id;
        adType = data.type;
        packageName = data.packageName;
        state = data.state;
        targetUrl = data.targetUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getAdType() {
        return adType;
    }

    public long getAdId() {
        return adId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public AdData getAdData() {
        return adData;
    }

    /**
     * State codes are 0 pending, 1 running and 2 finished; any other value makes all three checks
     * false.
     */
    public boolean isPending() {
        return state == 0;
    }

    public boolean isRunning() {
        return state == 1;
    }

    public boolean isFinished() {
        return state == 2;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getSourceName() {
        return adData.sourceName;
    }

    /**
     * Returns the inherited StatsRecord sid field, not a value read from AdData.
     */
    public int getSid() {
        return sid;
    }

    public String getSlotType() {
        return sType;
    }

    /**
     * Only adData is written, under the key "data", so a state set with setState is not carried
     * into the JSON.
     */
    public static JSONObject toJson(AdItem item) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("data", AdDataJson.toJson(item.adData));

        return json;
    }

    public static AdItem fromJson(JSONObject json) throws JSONException {
        AdData data = AdDataJson.fromJson(json.getJSONObject("data"));
        return new AdItem(data);
    }
}

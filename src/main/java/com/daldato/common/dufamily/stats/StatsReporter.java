/*
 * Each report method turns an ad event or a page event into one JSON record and hands it to
 * DufStatsCore with a timing flag. Impression, tcancel and banner records use DELAYED; all the
 * others use IMMEDIATE. Ad records take the license, slot type and sid from the AdItem, so each
 * record is filed under the reply that produced the ad.
 */
package com.daldato.common.dufamily.stats;

import android.content.Context;

import com.daldato.common.dufamily.DuLog;
import com.daldato.common.dufamily.core.ui.AdItem;
import com.daldato.common.dufamily.core.view.BannerView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the report records and queues them in DufStatsCore: ad records under the ad's own license
 * and slot type, page records under the given ones.
 */
public class StatsReporter {

    /** Queues {"key":..., other key/value pairs..., "ts":now}. */
    private static void save(Context ctx, String ls, String stype, int timing, Object... keyValues) {
        try {
            JSONObject rp = new JSONObject();
            // keyValues must alternate a String key and its value and have an even length. For
            // example, ("key","show","id",7) gives {"key":"show","id":7}.
            for (int i = 0; i < keyValues.length; i += 2) {
                // A null value leaves its key out, since org.json drops keys that are put with
                // null.
                rp.put((String) keyValues[i], keyValues[i + 1]);
            }
            // ts is put last, so it overrides any ts passed in keyValues.
            rp.put("ts", System.currentTimeMillis());
            DufStatsCore.getInstance(ctx).save(ls, stype, rp.toString(), timing);
        } catch (JSONException e) {
            // A record that cannot be built is only logged and dropped; the caller is not told.
            DuLog.logDebugWithThrowable(DufStatsCore.TAG, "report failed", e);
        }
    }

    private static void reportItem(Context ctx, String key, AdItem item, int timing) {
        // Every ad record carries key, id, pkg and sid, and save adds ts to them.
        save(ctx, item.license, item.getSlotType(), timing, "key", key, "id", item.getAdId(),
                "pkg", item.getPackageName(), "sid", item.getSid());
    }

    public static void reportImpression(Context ctx, AdItem item) {
        reportItem(ctx, "show", item, DufStatsCore.DELAYED);
    }

    /** An app installed after its ad was clicked. */
    public static void reportClick(Context ctx, AdItem item) {
        reportItem(ctx, "click", item, DufStatsCore.IMMEDIATE);
    }

    public static void reportAppOpened(Context ctx, AdItem item) {
        reportItem(ctx, "open", item, DufStatsCore.IMMEDIATE);
    }

    public static void reportPlayOpened(Context ctx, AdItem item) {
        reportItem(ctx, "play", item, DufStatsCore.IMMEDIATE);
    }

    public static void reportBrowserOpened(Context ctx, AdItem item) {
        reportItem(ctx, "browser", item, DufStatsCore.IMMEDIATE);
    }

    public static void reportClickFailed(Context ctx, AdItem item) {
        reportItem(ctx, "fail", item, DufStatsCore.IMMEDIATE);
    }

    /** The link was resolved before its timeout fired. */
    public static void reportStartCanceled(Context ctx, AdItem item) {
        reportItem(ctx, "tcancel", item, DufStatsCore.DELAYED);
    }

    public static void reportEnter(Context ctx, String ls, String stype) {
        // Page records carry only key and ts, filed under the ls and stype the caller passes.
        save(ctx, ls, stype, DufStatsCore.IMMEDIATE, "key", "enter");
    }

    public static void reportExitWithoutTouch(Context ctx, String ls, String stype) {
        save(ctx, ls, stype, DufStatsCore.IMMEDIATE, "key", "exit");
    }

    /** How often one banner page was selected while the wall was shown. */
    public static void report(Context ctx, String ls, String stype, BannerView.PageStat stat) {
        // One record per PageStat: its position, title and selection count sit beside the banner
        // key.
        save(ctx, ls, stype, DufStatsCore.DELAYED, "key", "banner", "pos", stat.getPosition(),
                "title", stat.getTitle(), "count", stat.getClicks());
    }
}

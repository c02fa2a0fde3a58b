/*
 * Runs once per process start: publishes itself as the static instance, creates the
 * MediaCacheManager singleton, brings up the DuFamily SDK in the production environment,
 * initialises DufStatsCore and starts AdManager. It also keeps the object returned by b.a for
 * later getDxService calls. It hands out one Tracker per TrackerId, created on the first request
 * for that id and cached afterwards.
 */
package com.baidu.dutube.main;

import android.app.Application;

import com.baidu.dutube.ad.AdManager;
import com.baidu.dutube.bus.MediaCacheManager;
import com.daldato.common.dufamily.core.DuFamilyManager;
import com.daldato.common.dufamily.stats.DufStatsCore;
import com.google.android.gms.analytics.Tracker;

import java.util.EnumMap;

/**
 * The application: starts the bus subscribers, the DuFamily SDK (licence from the manifest's
 * app_license meta-data), the ads and the stats.
 */
public class MainApplication extends Application {

    public enum TrackerId {
        GLOBAL_TRACKER
    }

    private static MainApplication instance;
    private final EnumMap<TrackerId, Tracker> trackers = new EnumMap<TrackerId, Tracker>(TrackerId.class);
    private com.daldato.dxservice.core.b dxService;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other initialisation, so code reached from the calls below that calls
        // getInstance gets this object instead of null.
        instance = this;
        dxService = com.daldato.dxservice.core.b.a(this);
        // Called only to create the bus singleton early; the returned value is dropped.
        MediaCacheManager.getInstance();
        DuFamilyManager.initialize(this);
        DuFamilyManager.setEnvironment(DuFamilyManager.ENV_PROD);
        DufStatsCore.init(this);
        AdManager.getInstance(this).start();
    }

    public com.daldato.dxservice.core.b getDxService() {
        return dxService;
    }

    /**
     * Synchronized so two threads asking for the same id at once cannot each create and store a
     * separate Tracker; later calls return the cached one.
     */
    public synchronized Tracker getTracker(TrackerId id) {
        Tracker tracker = trackers.get(id);
        if (tracker == null) {
            tracker = new Tracker();
            trackers.put(id, tracker);
        }
        return tracker;
    }
}

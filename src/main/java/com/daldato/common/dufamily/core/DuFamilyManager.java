/*
 * Static entry points of the library, with a lazily created singleton. initialize reads the
 * "app_license" value from the application meta-data, stores it with DuPreferences and prepares
 * AssetCache. setEnvironment switches debug logging and passes the environment on to AdDataManager
 * and DufStatsCore. handleBroadcast reacts to package installs: it looks up the app card kept for
 * the installed package, reports a click for it and drops the card. getInstance builds the
 * singleton, whose constructor starts DufStatsCore with the application context.
 */
package com.daldato.common.dufamily.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.daldato.common.dufamily.DuLog;
import com.daldato.common.dufamily.DuPreferences;
import com.daldato.common.dufamily.core.ui.AdItem;
import com.daldato.common.dufamily.stats.DufStatsCore;
import com.daldato.common.dufamily.stats.StatsReporter;

import java.net.URI;

/**
 * The manager of DuFamily.
 */

public class DuFamilyManager {

    static final String TAG = "DuFamilyManager";

    /** Production environment */
    public static final String ENV_PROD = "prod";

    /** Development environment */
    public static final String ENV_DEV = "dev";
    
    /** Test environment */
    public static final String ENV_TEST = "test";

    /** the unit is milliseconds */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    
    private static DuFamilyManager instance;
    
    /**
     * Set only by setEnvironment: "prod" clears it, "dev" and "test" set it, and any other value
     * leaves it as it was.
     */
    public static boolean debugEnabled = false;

    private DuFamilyManager(Context context) {
        DufStatsCore.init(context);
    }

    /**
     * Reads the license from the application meta-data and prepares the asset cache.
     * 
     * @param context
     *            the context
     */
    public static void initialize(Context context) {
        try {
            String pkgName = context.getPackageName();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA);
            String license = appInfo.metaData.getString("app_license");
            if (TextUtils.isEmpty(license)) {
                // This exception is not caught by the NameNotFoundException handler below, so it
                // reaches the caller, and AssetCache is then not prepared.
                throw new IllegalArgumentException("license should not null");
            }
            DuPreferences.setLicense(context, license);
        } catch (PackageManager.NameNotFoundException e) {
            // ignored
        }

        // Also reached when the package lookup failed, so the asset cache is prepared even with no
        // stored license.
        AssetCache.getInstance(context);
    }

    public static synchronized DuFamilyManager getInstance(Context context) {
        if (instance == null) {
            // The application context is used, not the caller's, so the singleton does not hold on
            // to an Activity or other short-lived context.
            instance = new DuFamilyManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 
     * Set the server environment(test or production), set the environment
     * before you load any data from server.
     * 
     * @param env
     *            one of prod, dev or test
     */
    public static void setEnvironment(String env) {
    	// An unrecognised env keeps the current debug flag but is still forwarded to AdDataManager
    	// and DufStatsCore below.
    	if(ENV_PROD.equals(env)) {
    		debugEnabled = false;
    	}else if(ENV_DEV.equals(env)) {
    		debugEnabled = true;
    	}else if(ENV_TEST.equals(env)) {
    		debugEnabled = true;
    	}
    	
    	DuLog.setEnabled(debugEnabled);
    	
        AdDataManager.setEnvironment(env);
        DufStatsCore.setServerEnv(env);
    }

    public static void handleBroadcast(Context ctx, Intent intent) {
        if (ctx == null || intent == null) {
            if (DuLog.isEnabled()) {
                DuLog.logDebug(TAG, "Params error.");
            }
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // EXTRA_REPLACING is true when an installed app is updated, so only first installs
            // reach handlePackageAdded.
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (DuLog.isEnabled()) {
                DuLog.logDebug(TAG, "ACTION_PACKAGE_ADDED, replaceing? " + replacing);
            }
            if (!replacing) {
                // The data string has the form "package:com.example.app", and its scheme-specific
                // part is the bare package name "com.example.app".
                URI data = URI.create(intent.getDataString());
                String pkgName = data.getSchemeSpecificPart();
                handlePackageAdded(ctx, pkgName);
            }
        } else {
            if (DuLog.isEnabled()) {
                DuLog.logDebug(TAG, "Not ACTION_PACKAGE_ADDED: " + action);
            }
        }
    }

    private static void handlePackageAdded(Context ctx, String pkgName) {
        AdDataManager mgr = AdDataManager.getInstance(ctx);
        // A null card means no ad item was recorded for this package, so the install is not
        // reported.
        AdItem adItem = mgr.getAppCard(pkgName);
        if (adItem == null) {
            if (DuLog.isEnabled()) {
                DuLog.logDebug(TAG, "Non-click item, skip.");
            }
        } else {
            // The click is reported first, and only then is the card removed for this package.
            StatsReporter.reportClick(ctx, adItem);
            mgr.removeAppCard(pkgName);
        }
    }
}

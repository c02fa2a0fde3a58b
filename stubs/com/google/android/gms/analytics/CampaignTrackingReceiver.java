package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Stand-in for Google Analytics' install-referrer receiver: keeps the last referrer it was given.
public class CampaignTrackingReceiver extends BroadcastReceiver {

    public static volatile String referrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept only; the library starts a service.
        referrer = intent.getStringExtra("referrer");
    }
}

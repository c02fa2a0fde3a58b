/*
 * Reads the referrer extra from an incoming broadcast and stores it through ClientIds.setReferrer.
 * It then hands the same intent to the analytics library's CampaignTrackingReceiver, so campaign
 * attribution still reaches that library. Any exception from the scan or the forward is caught and
 * printed, so the receiver never throws back to the system.
 */
package com.baidu.dutube.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.baidu.dutube.util.ClientIds;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java.util.Set;

public class CustomTrackReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.d("fan", "CustomTrackReceiver:" + intent);
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    Log.d("TAG", key + " key =  " + bundle.getString(key) + "keyValue =" + bundle.getString(key));
                    if (key != null && key.equals("referrer")) {
                        StringBuilder referrer = new StringBuilder(bundle.getString(key));
                        Log.d("TAG", "referrer keyValue = " + referrer);
                        ClientIds.setReferrer(referrer.toString());
                    }
                }
            }
            // The forward runs whether or not the intent had extras or a referrer key.
            new CampaignTrackingReceiver().onReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

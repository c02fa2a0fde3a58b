/*
 * Switches Wi-Fi on or off through WifiManager on a background thread, then shows a toast on the
 * UI thread in onPostExecute. doInBackground and onPostExecute delegate to enableWifi and
 * showResult, whose Void result is always null.
 */
package com.daldato.common.dufamily.core.activity;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.daldato.common.dufamily.R;

class WifiEnableTask extends AsyncTask<Void, Void, Void> {
    final DuGroupMainActivity activity;
    final boolean enable;

    WifiEnableTask(DuGroupMainActivity activity, boolean enable) {
        this.activity = activity;
        this.enable = enable;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return enableWifi(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showResult(result);
    }

    protected Void enableWifi(Void... params) {
        WifiManager wifiMgr = (WifiManager)activity.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        if (wifiMgr != null) {
            wifiMgr.setWifiEnabled(enable);
        }
        return null;

    }

    /**
     * Shows the fixed Wi-Fi-enabled string whatever the value of enable or the result of
     * setWifiEnabled.
     */
    protected void showResult(Void result) {
        activity.showToastResource(R.string.dm_set_wifi_to_enabled);
    }
}

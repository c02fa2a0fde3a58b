/*
 * Turns connectivity broadcasts into ConnectionEvent objects and posts them on the event bus that
 * MediaCacheManager exposes, so subscribers learn whether mobile data or Wi-Fi is up without
 * asking the system themselves. On each broadcast, onReceive reads the current state of both
 * network types and posts either a connected or a disconnected event; the connecting and unknown
 * states are defined but not posted from here.
 */
package com.baidu.dutube.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.dutube.bus.MediaCacheManager;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    /**
     * Event payload whose public, mutable state field holds one of the four STATE_ constants.
     */
    public static class ConnectionEvent {
        public static final int STATE_CONNECTED = 0;
        public static final int STATE_DISCONNECTED = 1;
        public static final int STATE_CONNECTING = 2;
        public static final int STATE_UNKNOWN = 3;

        public int state;

        public ConnectionEvent(int state) {
            this.state = state;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null for a network type the device lacks, so both results are
        // null-checked before use.
        NetworkInfo info3g = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo infoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A network type that the device lacks counts as not connected; only a device without
        // both types sends no event from here.
        if (info3g == null && infoWifi == null) {
            return;
        } else if ((info3g == null || !info3g.isConnected()) && (infoWifi == null || !infoWifi.isConnected())) {
            // Built as connected and then switched, so the event actually posted carries
            // STATE_DISCONNECTED.
            ConnectionEvent event = new ConnectionEvent(ConnectionEvent.STATE_CONNECTED);
            event.state = ConnectionEvent.STATE_DISCONNECTED;
            MediaCacheManager.getInstance().getEventBus().post(event);
        } else {
            // Reached when at least one type reports isConnected; for example, Wi-Fi up and mobile
            // down still posts STATE_CONNECTED.
            ConnectionEvent event = new ConnectionEvent(ConnectionEvent.STATE_CONNECTED);
            MediaCacheManager.getInstance().getEventBus().post(event);
        }

    }
}

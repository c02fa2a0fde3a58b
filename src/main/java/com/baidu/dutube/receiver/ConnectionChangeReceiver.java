package com.baidu.dutube.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.dutube.bus.MediaCacheManager;

public class ConnectionChangeReceiver extends BroadcastReceiver {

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
        NetworkInfo info3g = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo infoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Both the mobile and the Wi-Fi NetworkInfo must exist, or nothing is posted. A device
        // without one of these network types never sends an event from here.
        if (info3g == null || infoWifi == null) {
            return;
        } else if (!info3g.isConnected() && !infoWifi.isConnected()) {
            ConnectionEvent event = new ConnectionEvent(ConnectionEvent.STATE_CONNECTED);
            // The event posted here carries STATE_DISCONNECTED.
            event.state = ConnectionEvent.STATE_DISCONNECTED;
            MediaCacheManager.getInstance().getEventBus().post(event);
        } else {
            ConnectionEvent event = new ConnectionEvent(ConnectionEvent.STATE_CONNECTED);
            MediaCacheManager.getInstance().getEventBus().post(event);
        }

    }
}

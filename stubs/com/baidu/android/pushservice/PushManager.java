package com.baidu.android.pushservice;

import android.content.Context;

// Stand-in for Baidu Cloud Push: startWork records that push was started, and with which key.
public class PushManager {

    public static volatile String apiKey;
    public static volatile boolean started;

    /**
     * Starts no push service; only records.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        PushManager.apiKey = apiKey;
        started = true;
    }
}

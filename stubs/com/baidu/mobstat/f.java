package com.baidu.mobstat;

import android.content.Context;

// Stand-in for Baidu Mobile Statistics (StatService): a(key) sets the app key, a(context, channel, save) the channel.
public class f {

    public static volatile String appKey;
    public static volatile String channel;

    public static void a(String key) {
        appKey = key;
    }

    public static void a(Context context, String appChannel, boolean save) {
        channel = appChannel;
    }
}

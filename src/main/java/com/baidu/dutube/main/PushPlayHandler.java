/*
 * Delivers a delayed message's obj to the MediaCacheManager bus unchanged, unless the activity is
 * already finishing by then.
 */
package com.baidu.dutube.main;

import android.os.Handler;
import android.os.Message;

import com.baidu.dutube.bus.MediaCacheManager;

/**
 * Posts the PlayEvent of a push intent (msg.obj) once its delay is over.
 */
class PushPlayHandler extends Handler {
    private final MainActivity activity;

    /**
     * The no-argument Handler constructor binds to the looper of the creating thread, so
     * handleMessage runs on that thread.
     */
    PushPlayHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!activity.isFinishing()) {
            MediaCacheManager.getInstance().getEventBus().post(msg.obj);
        }
    }
}

/*
 * A bus requester built from the bus and cache alone, with no event handlers of its own.
 */
package com.baidu.dutube.api;

import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

public class LogSubscriber extends BaseMusicRequester {

    public LogSubscriber(EventBus bus, DiskLruCache config) {
        super(bus, config);
    }
}

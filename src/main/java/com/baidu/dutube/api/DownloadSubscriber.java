/*
 * A bus requester that only passes the bus and cache to its base; it declares no event handlers.
 */
package com.baidu.dutube.api;

import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

public class DownloadSubscriber extends BaseMusicRequester {

    public DownloadSubscriber(EventBus bus, DiskLruCache config) {
        super(bus, config);
    }
}

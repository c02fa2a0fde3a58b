/*
 * Names each thread of the ImageLoader pool with a number that starts at 1. The atomic counter
 * keeps the numbers unique across concurrent calls.
 */
package com.daldato.common.dufamily.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "ImageLoaderThread #" + threadCounter.getAndIncrement());
    }

}

/*
 * Gives each pool thread a running number starting at 1. The atomic counter ensures that threads
 * created at the same time never get the same number.
 */
package com.daldato.common.dufamily;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class ToolboxThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable run) {
        return new Thread(run, "TooboxThread #" + threadCount.getAndIncrement());
    }

}

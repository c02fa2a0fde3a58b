/*
 * One executor for the whole process, shared by the SDK's background tasks and created lazily by a
 * synchronized getInstance. Five core threads take work first. Extra threads, up to 50, start only
 * after the 200-slot queue is full, and idle extra threads exit after one second. When every
 * thread is busy and the queue is full, execute throws RejectedExecutionException under the
 * default policy.
 */
package com.daldato.common.dufamily;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private static final int CORE_POOL_SIZE = 5;

    private static final int MAX_POOL_SIZE = 50;

    private static final int KEEP_ALIVE_SECONDS = 1;

    private static final ThreadFactory threadFactory = new ToolboxThreadFactory();

    private static final int QUEUE_CAPACITY = 200;

    /**
     * The queue is bounded, which is what lets the pool grow past five threads; with an unbounded
     * queue it would never create more than the core threads.
     */
    private static final BlockingQueue<Runnable> workQueue =
            new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY);

    private ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, workQueue, threadFactory);

    private static ThreadPoolManager instance = null;

    private ThreadPoolManager() {

    }

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }

        return instance;
    }

    public void execute(Runnable run) {
        executor.execute(run);
    }
}

/*
 * Shares one single-thread executor, so tasks run one at a time in the order they are submitted.
 */
package com.fenrezo.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** 后台线程，执行耗时任务 */
public class BackgroundExecutor {

    private static final Executor executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BackgroundExecutor");
            // Daemon, so a waiting or running task does not keep the JVM alive.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static Executor getInstance() {
        return executor;
    }
}

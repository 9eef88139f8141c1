/*
 * Keeps one eager singleton with a single worker thread, so tasks passed to executeAlarm run one
 * at a time, in the order they were submitted, off the caller's thread.
 */
package com.elvano.push.localpush;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the re-arming of the alarms off the main thread.
 */
public class ThreadManager {
    private static final ThreadManager instance = new ThreadManager();
    private final ExecutorService alarmExecutor = Executors.newSingleThreadExecutor();

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return instance;
    }

    public void executeAlarm(Runnable runnable) {
        alarmExecutor.execute(runnable);
    }
}

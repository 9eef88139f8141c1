package com.elvano.push.localpush;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the local push's short background work, one task after another.
 */
public class CustomExecutor {
    private static final CustomExecutor instance = new CustomExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private CustomExecutor() {
    }

    public static CustomExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}

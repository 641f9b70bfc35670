/*
 * The worker threads that run the customer-service client's requests.
 */
package com.renrovan.aics.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {
    private static final ThreadPoolUtils instance = new ThreadPoolUtils();
    /**
     * Four fixed threads, created eagerly with the singleton and never shut down here: at most
     * four requests run at once and further ones wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    public static ThreadPoolUtils getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}

/*
 * Process-wide singleton that runs each added request on a cached thread pool, so requests run
 * concurrently, idle threads are reused, and callbacks arrive off the main thread.
 */
package com.beldedor.playablead.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the queued requests on background threads.
 */
public final class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void addRequest(HttpRequest request) {
        executor.execute(request);
    }
}

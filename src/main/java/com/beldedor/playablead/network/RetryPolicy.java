package com.beldedor.playablead.network;

/**
 * Timeout of one attempt, retries after the first attempt, and the factor the timeout grows by.
 */
public class RetryPolicy {
    int timeoutMs;
    final int maxRetries;
    final float backoff;

    public RetryPolicy(int timeoutMs, int maxRetries, float backoff) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoff = backoff;
    }
}

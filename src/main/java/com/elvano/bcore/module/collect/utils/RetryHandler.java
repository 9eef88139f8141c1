package com.elvano.bcore.module.collect.utils;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

/**
 * Retries a failed request until it has been tried the given number of times.
 */
public class RetryHandler implements HttpRequestRetryHandler {
    private final int maxRetries;

    public RetryHandler(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        return executionCount < maxRetries;
    }
}

package com.elvano.analysis.callback;

/**
 * Hears the addresses of a host, as JSON text, or "" when they could not be had.
 */
public interface OnHttpDnsCallback {
    void onResult(String result);
}

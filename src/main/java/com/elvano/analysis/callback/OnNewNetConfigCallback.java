package com.elvano.analysis.callback;

/**
 * Hears the result of a network check, as JSON text.
 */
public interface OnNewNetConfigCallback {
    void onResult(String pingInfo);
}

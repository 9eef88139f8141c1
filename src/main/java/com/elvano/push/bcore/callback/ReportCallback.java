package com.elvano.push.bcore.callback;

/**
 * Takes a report's result code, or -1 when the report got no reply.
 */
public interface ReportCallback {
    void report(int statusCode);
}

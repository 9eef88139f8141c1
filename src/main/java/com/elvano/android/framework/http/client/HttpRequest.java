package com.elvano.android.framework.http.client;

/**
 * HTTP request kinds.
 */
public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}

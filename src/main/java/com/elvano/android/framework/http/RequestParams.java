package com.elvano.android.framework.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of a request: query parameters go on the URL, body parameters in a form body
 * (on the URL too for a GET), headers in the request's headers.
 */
public class RequestParams {
    private final List<String[]> queryParams = new ArrayList<>();
    private final List<String[]> bodyParams = new ArrayList<>();
    private final List<String[]> headers = new ArrayList<>();

    public void addHeader(String name, String value) {
        headers.add(new String[] {name, value});
    }

    public List<String[]> getHeaders() {
        return headers;
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[] {name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[] {name, value});
    }

    /**
     * The query parameters as "a=1&b=2", URL-encoded; with body too, the body parameters follow.
     */
    public String encode(boolean withBody) {
        StringBuilder text = new StringBuilder();
        append(text, queryParams);
        if (withBody) {
            append(text, bodyParams);
        }
        return text.toString();
    }

    /**
     * The body parameters as a form body.
     */
    public String encodeBody() {
        StringBuilder text = new StringBuilder();
        append(text, bodyParams);
        return text.toString();
    }

    private static void append(StringBuilder text, List<String[]> params) {
        try {
            for (String[] param : params) {
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
                        .append(param[1] == null ? "" : URLEncoder.encode(param[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * "?" and every parameter, to append to a URL; "" when there are none.
     */
    @Override
    public String toString() {
        String query = encode(true);
        return query.isEmpty() ? "" : "?" + query;
    }
}

/*
 * Performs blocking HTTP requests over HttpURLConnection and reports the outcome through an
 * HttpResponse. The public get, post and postBody methods all funnel into doMethod. doMethod puts
 * GET parameters into the query string and writes POST parameters into the request body after
 * connecting. It reads the whole reply as one string and stores it with the status code. Failures
 * inside doMethod are caught and recorded as an error rather than thrown.
 */
package com.elvano.uapm.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class HttpUtil {

    public static void post(final String url, final Map params, final Map header, final HttpResponse response) throws Exception {
        doMethod(METHOD_POST, url, params, header, response, false);
    }

    /**
     * Sends the parameter values joined as they are, with no keys or separators, so a single-entry
     * map acts as a raw request body.
     */
    public static void postBody(final String url, final Map params, final Map header, final HttpResponse response) throws Exception {
        doMethod(METHOD_POST, url, params, header, response, true);
    }

    public static void get(final String url, final Map params, final Map header, final HttpResponse response) throws Exception {
        doMethod(METHOD_GET, url, params, header, response, false);
    }

    static void doMethod(final String method
            , final String url, final Map params,
                                 final Map header, final HttpResponse response, boolean postBody) throws Exception {
        HttpURLConnection conn = null;
        try {
            Log.e("HTTP","url:"+url);
            String targetUrl = url;
            final boolean doOutput = METHOD_POST.equals(method);
            if (!doOutput && METHOD_GET.equals(method)) {
                // The postBody flag is passed through here, but get always passes false, so query
                // parameters are always key=value pairs.
                targetUrl = addParamsToUrl(url, params, postBody);
            }
            URL resUrl = new URL(targetUrl);
            conn = (HttpURLConnection) resUrl.openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(9000);
            conn.setDoInput(true);
            if (doOutput) {
                conn.setDoOutput(true);
            }
            try {
                // Headers must be set before connect(), because HttpURLConnection rejects request
                // properties once connected; a failure while copying them is swallowed and the
                // request proceeds without the remaining headers.
                if (header != null) {
                    final Set<String> keySet = header.keySet();
                    for (final String key : keySet) {
                        final String val = (String) header.get(key);
                        conn.setRequestProperty(key, val);
                    }
                }
            } catch (Throwable e) {
            }
            conn.connect();
            if (doOutput) {
                writeParams(params, conn,postBody);
            }
            // The status code is read only after the body is written, because reading it sends the
            // request and waits for the reply.
            final int responseCode = conn.getResponseCode();
            response.setStatusCode(responseCode);
            // For status 400 and above the error stream is read, so the server's error body still
            // reaches the response.
            final InputStream in = responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            BufferedReader bf = new BufferedReader(new InputStreamReader(in));
            final StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are joined with no separator, so line breaks in the body are lost.
                builder.append(line);
            }
            response.setSourceData(builder.toString());
            response.setResponseMsg(builder.toString());
            // Any status other than 200, including other 2xx codes, is flagged as an error.
            response.setError(responseCode != 200);
        } catch (Throwable e) {
            e.printStackTrace();
            response.setError(true);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static final String METHOD_GET = "GET";

    private static final String METHOD_POST = "POST";

    private static void writeParams(final Map params, final HttpURLConnection conn,boolean postBody) throws IOException {
        Log.e("HTTP","params:"+params);
        final String paramsStr = paramsToString(params, postBody);
        Log.e("HTTP","body:"+paramsStr);
        final OutputStream out = conn.getOutputStream();
        out.write(paramsStr.getBytes());
        out.flush();
        out.close();
    }

    private static String paramsToString(final Map params, boolean postBody) throws IOException {
        final StringBuilder builder = new StringBuilder();
        Set<Map.Entry> sets = params.entrySet();
        for (Map.Entry entry : sets) {
            final Object key = entry.getKey();
            final Object val = entry.getValue();
            if (key == null || val == null) {
                continue;
            }
            if (postBody) {
                builder.append(val);
            } else {
                builder.append(key);
                builder.append('=');
                // Each pair ends with '&', so {a="1 2"} becomes "a=1+2&"; entries with a null key
                // or value are skipped.
                builder.append(URLEncoder.encode(String.valueOf(val), "UTF-8"));
                builder.append('&');
            }

        }
        return builder.toString();
    }

    private static String addParamsToUrl(final String url, final Map params, boolean postBody) throws IOException {
        String targetUrl = url;
        if (params != null && !params.isEmpty()) {
            targetUrl += '?' + paramsToString(params, postBody);
        }
        return targetUrl;
    }
}

package com.mellerel.framework;

import android.os.Handler;
import android.os.Looper;

import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;
import com.elvano.bcore.base.BCoreLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the platform servers (form posts), whose replies are JSON objects. With several
 * URLs (the same request on each of the platform's domains) each is tried in turn until one
 * replies.
 */
public class MelleRelHttpApi {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final HttpUtils mHttpUtils = new HttpUtils();

    public enum MelleRelHttpMethod {
        POST
    }

    /**
     * Sends on the calling thread; the reply, or null when the server did not reply with a JSON
     * object.
     */
    public JSONObject sendSync(MelleRelHttpMethod method, String url, Map<String, String> params) {
        return sendSync(method, new String[] {url}, params);
    }

    /**
     * Sends on the calling thread to each URL in turn; the first reply, or null when none came.
     */
    public JSONObject sendSync(MelleRelHttpMethod method, String[] urls, Map<String, String> params) {
        for (String url : chooseUrls(urls)) {
            JSONObject json = request(method, url, params);
            if (json != null) {
                return json;
            }
        }
        return null;
    }

    /**
     * Sends in the background; the callback hears the reply on the main thread.
     */
    public void send(MelleRelHttpMethod method, String url, Map<String, String> params, IHttpRequestJsonCallBack callBack) {
        send(method, new String[] {url}, params, callBack);
    }

    /**
     * Sends in the background to each URL in turn; the callback hears the first reply (or null)
     * on the main thread.
     */
    public void send(final MelleRelHttpMethod method, final String[] urls, final Map<String, String> params,
                     final IHttpRequestJsonCallBack callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject json = sendSync(method, urls, params);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.callBack(json);
                    }
                });
            }
        });
    }

    /**
     * The URLs to try, in order: all of them.
     */
    protected String[] chooseUrls(String[] urls) {
        return urls == null ? new String[0] : urls;
    }

    private JSONObject request(MelleRelHttpMethod method, String url, Map<String, String> params) {
        RequestParams requestParams = new RequestParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestParams.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        try {
            String reply = mHttpUtils.sendSync(HttpMethod.valueOf(method.name()), url, requestParams);
            BCoreLog.d("platform reply from " + url + ": " + reply);
            return new JSONObject(reply);
        } catch (HttpException | JSONException e) {
            BCoreLog.w("platform request to " + url + " failed: " + e);
            return null;
        }
    }
}

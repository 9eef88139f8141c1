/*
 * Second singleton OkHttp client with longer 20 s connect and read timeouts. Every call it makes
 * reports to the event listener factory from NetworkListener.get(). Requests are built the same
 * way as in OkhttpHelper, except that a GET adds a query string only when params is non-empty.
 * request() makes one attempt with no retry. On a 2xx status it gives the raw body text to the
 * callback without parsing, whatever the request type. As in OkhttpHelper, results and failures
 * are posted to the main thread through mHandler.
 */
package com.prinodor.gnms.fuction.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.prinodor.gnms.base.GNMSLog;
import com.prinodor.gnms.base.NetworkListener;
import com.prinodor.gnms.callback.BaseHttpCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;


import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

public class OkhttpNetCheck {

    private static String TAG = "GNMSDK";

    private static final int STRING_TYPE = 1;

    private static final int IMAGE_TYPE = 2;

    private static OkhttpNetCheck mInstance;

    private OkHttpClient mHttpClient;



    /**
     * Twice the connect and read timeouts of OkhttpHelper.
     */
    private static final int CONNECT_TIMEOUT = 20;

    private static final int READ_TIMEOUT = 20;

    private static final int WRITE_TIMEOUT = 30;

    private Handler mHandler;

    private static final int TOKEN_MISSING = 401;

    private static final int TOKEN_ERROR = 402;

    private static final int TOKEN_EXPIRE = 403;

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private enum HttpMethodType {
        GET, POST
    }

    private OkhttpNetCheck() {

        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // Each call made by this client is tracked by a listener created by the factory from
        // NetworkListener.get().
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .eventListenerFactory(NetworkListener.get());
        mHttpClient = builder.build();

        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so that only one instance is ever built.
     */
    public synchronized static OkhttpNetCheck getInstance() {
        if (mInstance == null) {
            mInstance = new OkhttpNetCheck();
        }
        return mInstance;
    }

    /**
     * request() ignores the type flag, so the result is the body string, not a decoded image.
     */
    public <T> void getImage(String url, Boolean needSign, Map<String, Object> params, BaseHttpCallback<T> callback) {
        Request request = buildGetRequest(url, needSign, params);
        request(request, callback, IMAGE_TYPE);
    }

    public <T> void getImage(String url, BaseHttpCallback<T> callback) {
        getImage(url, false, null, callback);
    }

    public <T> void get(String url, Boolean needSign, Map<String, Object> params, BaseHttpCallback<T> callback) {
        Request request = buildGetRequest(url, needSign, params);
        request(request, callback, STRING_TYPE);
    }

    public <T> void get(String url, Map<String, Object> params, BaseHttpCallback<T> callback) {
        Request request = buildGetRequest(url, false, params);
        request(request, callback, STRING_TYPE);
    }

    /**
     * With null params, buildRequest leaves the URL untouched, so no '?' is added.
     */
    public <T> void get(String url, BaseHttpCallback<T> callback) {
        get(url, null, callback);
    }

    /**
     * Unsigned form POST. params must not be null, because it is logged with toString() first.
     */
    public <T> void post(String url, Map<String, Object> params, BaseHttpCallback<T> callback) {
        Request request = buildPostRequest(url, false, params);
        request(request, callback, STRING_TYPE);
    }

    public <T> void post(String url, JSONArray params, BaseHttpCallback<T> callback) {
        Request request = buildPostRequest(url,params);
        request(request, callback, STRING_TYPE);
    }
    /**
     * The string is sent unchanged as the JSON body.
     */
    public <T> void post(String url, String params, BaseHttpCallback<T> callback) {
        Request request = buildPostRequest(url,params);
        request(request, callback, STRING_TYPE);
    }

    private Request buildPostRequest(String url, Boolean needSign, Map<String, Object> params) {
        return buildRequest(url, needSign, HttpMethodType.POST, params);
    }

    private Request buildPostRequest(String url,JSONArray params) {
        return buildRequest(url,HttpMethodType.POST,params);
    }

    private Request buildPostRequest(String url,String params) {
        return buildRequest(url,HttpMethodType.POST,params);
    }

    private Request buildGetRequest(String url, Boolean needSign, Map<String, Object> params) {
        return buildRequest(url, needSign, HttpMethodType.GET, params);
    }

    private Request buildRequest(String url, Boolean needSign, HttpMethodType methodType, Map<String, Object> params) {
        Request.Builder builder = new Request.Builder().url(url);
        // The ts and sign headers use the same scheme as OkhttpHelper: whole seconds, and an MD5
        // of the fixed key followed by ts.
        if (needSign) {
            String ts = String.valueOf(System.currentTimeMillis()/1000);
            String md5_pwd = "YOUR_API_SIGN_KEY";//api口令
            String sign = MD5Utils.md5Decode32(md5_pwd + ts);
            builder.addHeader("ts", ts);
            builder.addHeader("sign", sign);
        }
        if (methodType == HttpMethodType.POST) {
            GNMSLog.d(TAG, "http post url:" + url + "    params:" + params.toString());
            builder.post(builderFormData(params));
        } else if (methodType == HttpMethodType.GET) {
            // The guard keeps an empty or null map from producing a trailing '?'. Example: "h"
            // with {} stays "h", and with {a=1} becomes "h?a=1".
            if (params != null && !params.isEmpty()) {
                url = buildUrlParams(url, params);
            }
            GNMSLog.d(TAG, "http get url:" + url);
            builder.url(url);
            builder.get();
        }
        return builder.build();
    }

    /**
     * Called only through buildPostRequest, so methodType is POST.
     */
    private Request buildRequest(String url, HttpMethodType methodType, JSONArray params) {
        Request.Builder builder = new Request.Builder().url(url);
        if (methodType == HttpMethodType.POST) {
            GNMSLog.d(TAG, "http post url:" + url + "    params:" + params.toString());
            builder.post(RequestBody.create(JSON, params.toString()));
        } else if (methodType == HttpMethodType.GET) {
            GNMSLog.d(TAG, "http post url:" + url + "    params:" + params.toString());
            builder.post(RequestBody.create(JSON, params.toString()));
        }
        return builder.build();
    }

    /**
     * Called only through buildPostRequest with a raw JSON string body.
     */
    private Request buildRequest(String url, HttpMethodType methodType, String params) {
        Request.Builder builder = new Request.Builder().url(url);
        if (methodType == HttpMethodType.POST) {
            GNMSLog.d(TAG, "http post url:" + url + "    params:" + params);
            builder.post(RequestBody.create(JSON, params));
        } else if (methodType == HttpMethodType.GET) {
            GNMSLog.d(TAG, "http post url:" + url + "    params:" + params);
            builder.post(RequestBody.create(JSON, params));
        }
        return builder.build();
    }


    /**
     * Null values become empty strings, and a null map gives an empty form.
     */
    private RequestBody builderFormData(Map<String, Object> params) {
        FormBody.Builder formBody = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                formBody.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
            }
        }
        return formBody.build();
    }

    /**
     * Appends URL-encoded keys and values, in HashMap order. An empty map leaves a bare '?'.
     */
    @SuppressWarnings("all")
    private String buildUrlParams(String url, Map<String, Object> params) {
        if (null == params) {
            params = new HashMap<>(1);
        }
        StringBuilder tempParams = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            tempParams.append(Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue() == null ? "" : entry.getValue().toString()) + "&");
        }
        String tempUrl = tempParams.toString();
        if (tempUrl.endsWith("&")) {
            tempUrl = tempUrl.substring(0, tempUrl.length() - 1);
        }
        // A '?' after index 0 means a query is already present, so the new pairs are joined with
        // '&'.
        if(url.indexOf("?") > 0){
            url = url + "&" + tempUrl;
        }else {
            url = url + "?" + tempUrl;
        }
        return url;
    }

    /**
     * There is no retry, so the first IOException goes straight to the callback. The type argument
     * is accepted but not used.
     */
    private <T> void request(final Request request, final BaseHttpCallback<T> callback, final int type) {
        Call call = mHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                GNMSLog.e(TAG, "requestFailed");
                callbackRequestFailed(callback,e);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            // The body can be consumed only once, so it is read once here as a
                            // string.
                            String result = response.body().string();
                            // The cast to T is unchecked, so callbacks must declare T as String to
                            // get a usable result.
                            callbackSuccess(callback, (T) result);
                        }catch (Exception e){
                            // An error while reading the body is reported as a failure with a null
                            // exception.
                            callbackRequestFailed(callback,null);
                        }
                    } else if (response.code() == TOKEN_ERROR || response.code() == TOKEN_EXPIRE || response.code() == TOKEN_MISSING) {
                        // The unread body is closed to release the connection.
                        response.close();
                        callbackRequestFailed(callback,null);

                    } else  {
                        response.close();
                        callbackRequestFailed(callback,null);
                    }
            }
        });

    }

    /**
     * Runs onRequestFailed on the main thread. e is the IOException for network errors and null
     * for status or read errors.
     */
    private void callbackRequestFailed(final BaseHttpCallback callback, final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRequestFailed(e);
            }
        });
    }

    /**
     * Runs onSuccess on the main thread with the body string.
     */
    private <T> void callbackSuccess(final BaseHttpCallback<T> callback, final T object) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(object);
            }
        });
    }
}

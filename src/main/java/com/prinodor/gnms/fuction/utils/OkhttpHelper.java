/*
 * Singleton HTTP client that wraps one OkHttpClient (10 s connect and read, 30 s write) and a
 * Handler on the main looper. Each public get, post and getImage call builds an OkHttp Request
 * through the buildRequest overloads: a GET puts its params in the query string, a Map POST sends
 * a form body, and a JSONArray or String POST sends a JSON body. The Map variants can also add
 * ts/sign headers. request() enqueues the call asynchronously and resends it after an IOException
 * up to maxTryCount times. It turns a 2xx body into the callback's type T, either a Gson-parsed
 * bean or a Bitmap. Every success or failure is posted to the main thread, so callbacks never run
 * on OkHttp's worker threads.
 */
package com.prinodor.gnms.fuction.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.prinodor.gnms.base.GNMSLog;
import com.prinodor.gnms.callback.BaseHttpCallback;
import com.prinodor.gnms.fuction.exception.HttpException;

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

public class OkhttpHelper {

    private static String TAG = "GNMSDK";

    /**
     * Tells request() to parse the body text into the callback's type.
     */
    private static final int STRING_TYPE = 1;

    /**
     * Tells request() to decode the body bytes as a Bitmap.
     */
    private static final int IMAGE_TYPE = 2;

    private static OkhttpHelper mInstance;

    private OkHttpClient mHttpClient;

    /**
     * Extra attempts after the first failure. The default of 2 allows up to three attempts in
     * total.
     */
    private int maxTryCount = 2;

    private static final int CONNECT_TIMEOUT = 10;

    private static final int READ_TIMEOUT = 10;

    private static final int WRITE_TIMEOUT = 30;

    private Handler mHandler;

    /**
     * Codes 401 to 403 are checked in onResponse, but they end in the same onRequestFailed(null)
     * as any other unsuccessful status.
     */
    private static final int TOKEN_MISSING = 401;

    private static final int TOKEN_ERROR = 402;

    private static final int TOKEN_EXPIRE = 403;

    /**
     * Content type for the JSON bodies built from a JSONArray or a String.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private enum HttpMethodType {
        GET, POST
    }

    private OkhttpHelper() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        mHttpClient = builder.build();

        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized, so concurrent first calls still create only one client and one Handler.
     */
    public synchronized static OkhttpHelper getInstance() {
        if (mInstance == null) {
            mInstance = new OkhttpHelper();
        }
        return mInstance;
    }

    /**
     * T must be Bitmap; otherwise onResponse throws HttpException instead of delivering a result.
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

    public <T> void get(String url, BaseHttpCallback<T> callback) {
        get(url, null, callback);
    }

    /**
     * Unsigned form POST. params must not be null, because buildRequest logs params.toString()
     * before it builds the body.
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
     * Posts the string as the raw JSON body without checking it; HttpUtils.report sends its
     * bracketed array this way.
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

    /**
     * With needSign, the ts header holds the current time in whole seconds. The sign header is
     * MD5Utils.md5Decode32 of the fixed key string followed by ts, so the server can check both
     * together.
     */
    private Request buildRequest(String url, Boolean needSign, HttpMethodType methodType, Map<String, Object> params) {
        Request.Builder builder = new Request.Builder().url(url);
        if (needSign) {
            // Integer division truncates to whole seconds: 1234567 ms gives "1234".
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
            // The GET target replaces the URL set on the builder, so the query string always comes
            // from params; a null map still adds a bare '?'.
            url = buildUrlParams(url, params);
            GNMSLog.d(TAG, "http get url:" + url);
            builder.url(url);
            builder.get();
        }
        return builder.build();
    }

    /**
     * Its only callers go through buildPostRequest, so methodType is always POST here.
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
     * A null value becomes an empty string and a null map gives an empty form body. Example: {a=1,
     * b=null} gives the fields a=1 and b=.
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
     * Keys and values are URL-encoded and appended in HashMap order. {a=1, b=null} gives
     * "url?a=1&b=", and an empty map gives "url?". A '?' at index 0 does not count as an existing
     * query.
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
        // Example: "h?x=1" with {a=2} becomes "h?x=1&a=2", while "h" becomes "h?a=2".
        if(url.indexOf("?") > 0){
            url = url + "&" + tempUrl;
        }else {
            url = url + "?" + tempUrl;
        }
        return url;
    }

    /**
     * maxTryCount is read on each failure, so a change also affects requests already waiting to
     * retry. A value of 0 or less turns retries off.
     */
    public void setMaxTryCount(int maxTryCount) {
        this.maxTryCount = maxTryCount;
    }

    /**
     * Retries resend the same Request object from OkHttp's worker thread, through the same
     * Callback, which counts the attempts of this request alone.
     */
    private <T> void request(final Request request, final BaseHttpCallback<T> callback, final int type) {
        Call call = mHttpClient.newCall(request);
        call.enqueue(new Callback() {
            // The counter lives in this Callback instance, and every retry re-enqueues the same
            // instance, so the count covers one request across all its attempts.
            private int tryCount = 1;

            @Override
            public void onFailure(Call call, IOException e) {
                // With the default maxTryCount of 2, failures at tryCount 1 and 2 each resend the
                // request. The failure at tryCount 3 goes to callbackRequestFailed with the last
                // IOException.
                if(tryCount <= maxTryCount){
                    GNMSLog.e(TAG, "requestFailed and try again");
                    tryCount++;
                    mHttpClient.newCall(request).enqueue(this);
                }else {
                    GNMSLog.e(TAG, "requestFailed");
                    callbackRequestFailed(callback,e);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp counts a status from 200 to 299 as successful.
                if (response.isSuccessful()) {
                    // clazz, resolved from the callback object, decides how the body is parsed and
                    // is compared with Bitmap for image requests.
                    Class<T> clazz = YZUtils.getGenericsType(callback);
                    GNMSLog.d(TAG, "class type:" + clazz);
                    switch (type) {
                        case STRING_TYPE:
                            // The body can be read only once, so string() consumes it here.
                            T object = GsonUtils.toBean(response.body().string(), clazz);
                            callbackSuccess(callback, object);
                            break;
                        case IMAGE_TYPE:
                            // A mismatch throws out of onResponse on the OkHttp thread; neither
                            // callback method is called.
                            if (!clazz.getName().equals(Bitmap.class.getName())) {
                                throw new HttpException("func getImage'T should be Bitmap,but is not!");
                            }
                            byte[] bt = response.body().bytes();
                            // decodeByteArray returns null for bytes it cannot decode, and
                            // onSuccess then gets null.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length);
                            callbackSuccess(callback, (T) bitmap);
                            break;
                        default:
                            break;
                    }
                } else if (response.code() == TOKEN_ERROR || response.code() == TOKEN_EXPIRE || response.code() == TOKEN_MISSING) {
                    // The body is never read on this path, so close() is what releases the
                    // connection.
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
     * e is the final IOException for network failures and null for HTTP status failures. Callbacks
     * must handle both.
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
     * Hands the parsed object to the callback on the main thread.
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

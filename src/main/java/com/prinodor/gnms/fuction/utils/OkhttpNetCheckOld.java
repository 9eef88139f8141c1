/*
 * Sends asynchronous HTTP GET and POST requests through one shared OkHttp client and delivers each
 * outcome on the Android main thread. The public get, getImage and post overloads build a Request
 * through the matching buildGetRequest or buildPostRequest and buildRequest overload, then hand it
 * to request, which enqueues the call. Map parameters become a form body for POST or an encoded
 * query string for GET, while JSONArray and String data are sent as a JSON body. The caller's
 * callback is never invoked on an OkHttp thread: callbackSuccess and callbackRequestFailed post to
 * a main-looper Handler.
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
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

public class OkhttpNetCheckOld {
    /**
     * Each of the three timeouts is 60 seconds and is applied in the constructor, so a stalled
     * connect, read or write can keep a call pending that long before onFailure fires.
     */
    private static final int CONNECT_TIMEOUT = 60;//超时时间单位秒
    private static final int READ_TIMEOUT = 60;//读取超时时间单位秒
    private static final int WRITE_TIMEOUT = 60;//写入超时时间单位秒

    private static final int TOKEN_MISSING = 401;//Token 丢失
    private static final int TOKEN_ERROR = 402;//Token 错误 权限不足
    private static final int TOKEN_EXPIRE = 403;//Token 过期

    private static final int STRING_TYPE = 1;
    private static final int IMAGE_TYPE = 2;

    private static String TAG = "GNMSDK";
    /**
     * Content type for the JSONArray and String bodies, declaring UTF-8 text.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkhttpNetCheckOld mInstance;
    private OkHttpClient mHttpClient;
    private Handler mHandler;


    private OkhttpNetCheckOld(){
        // One client serves every request, so its connection pool and dispatcher are shared, and
        // the event listener factory from NetworkListener sees every call it makes.
        mHttpClient = new OkHttpClient().newBuilder().connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .eventListenerFactory(NetworkListener.get())
                .build();
        // Bound to the main looper, so every BaseHttpCallback method runs on the UI thread,
        // whichever OkHttp thread finished the call.
        mHandler = new Handler(Looper.getMainLooper());

    }

    /**
     * 获取实例
     *
     * @return instance
     */
    public static synchronized OkhttpNetCheckOld getInstance() {
        // Synchronizing on the class makes the lazy creation happen once even when several threads
        // call getInstance at the same time.
        if (mInstance == null) {
            mInstance = new OkhttpNetCheckOld();
        }
        return mInstance;
    }

    /**
     * 获取图片的，
     *
     * @param url      url
     * @param callback 回调
     */
    public <T> void getImage(String url, Map<String, Object> params, final BaseHttpCallback<T> callback) {
        final Request request = buildGetRequest(url, params);
        request(request, callback, IMAGE_TYPE);
    }

    /**
     * 获取图片的，
     *
     * @param url      url
     * @param callback 回调
     */
    public <T> void getImage(String url, final BaseHttpCallback<T> callback) {
        // A null map builds the URL with no query pairs; see buildUrlParams for the resulting bare
        // question mark.
        getImage(url, null, callback);
    }

    /**
     * 获取字符串，回调o，为String
     *
     * @param url      url
     * @param params   params
     * @param callback 回调
     */
    public <T> void get(String url, Map<String, Object> params, BaseHttpCallback<T> callback) {
        final Request request = buildGetRequest(url, params);
        request(request, callback, STRING_TYPE);
    }

    /**
     * 获取内容，回调o，为String
     *
     * @param url      url
     * @param callback 回调
     */
    public <T> void get(String url, BaseHttpCallback<T> callback) {
        get(url, null, callback);
    }

    /**
     * @param url      url
     * @param params   params
     * @param callback 回调
     */
    public <T> void post(String url, Map<String, Object> params, BaseHttpCallback<T> callback) {
        final Request request = buildPostRequest(url, params);
        request(request, callback, STRING_TYPE);
    }

    /**
     * The array is serialized with toString and sent as a JSON body; unlike the Map form, no ts or
     * sign headers are added.
     */
    public <T> void post(String url, JSONArray data, BaseHttpCallback<T> callback) {
        final Request request = buildPostRequest(url, data);
        request(request, callback, STRING_TYPE);
    }

    /**
     * The string is sent as-is with the JSON content type; nothing here checks that it is valid
     * JSON.
     */
    public <T> void post(String url, String data, BaseHttpCallback<T> callback) {
        final Request request = buildPostRequest(url, data);
        request(request, callback, STRING_TYPE);
    }

    /**
     * 构建post 请求
     *
     * @param url    url
     * @param params params
     * @return request
     */
    private Request buildPostRequest(String url, Map<String, Object> params) {
        return buildRequest(url, HttpMethodType.POST, params);
    }


    private Request buildPostRequest(String url, JSONArray params) {
        return buildRequest(url, HttpMethodType.POST, params);
    }

    private Request buildPostRequest(String url, String params) {
        return buildRequest(url, HttpMethodType.POST, params);
    }



    /**
     * 构建get 请求
     *
     * @param url    url
     * @param params params
     * @return request
     */
    private Request buildGetRequest(String url, Map<String, Object> params) {
        return buildRequest(url, HttpMethodType.GET, params);
    }

    /**
     * 构建请求
     */
    private Request buildRequest(String url, HttpMethodType methodType, Map<String, Object> params) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);

        // Seconds since the epoch, e.g. 12345678 ms becomes 12345; the same value goes into the ts
        // header and into the signature so the two match.
        long tsTemp = System.currentTimeMillis() / 1000;
        // The sign header is the md5Decode32 result of a fixed prefix followed by that timestamp,
        // so it changes every second.
        String signTemp = "SIGN_SALT_PLACEHOLDER" + tsTemp;
        builder.addHeader("ts", String.valueOf(tsTemp));
        builder.addHeader("sign", MD5Utils.md5Decode32(signTemp));

        if (methodType == HttpMethodType.POST) {
            GNMSLog.d(TAG, "http post url:" + url + "    params:" + String.valueOf(params));
            // A null map yields an empty form body, which is still sent as a POST.
            builder.post(builderFormData(params));
        } else if (methodType == HttpMethodType.GET) {
            // The URL set above is replaced by one that carries the query string.
            url = buildUrlParams(url, params);
            GNMSLog.d(TAG, "http get url:" + url);
            builder.url(url).get();
        }
        return builder.build();
    }

    /**
     * json格式数据
     * @param url    url
     * @param methodType    method
     * @param data    数据
     * @return request
     */
    private Request buildRequest(String url, HttpMethodType methodType, JSONArray data) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (methodType == HttpMethodType.POST) {
            GNMSLog.d(TAG, "http post url:" + url + "    params:" + data.toString());
            builder.post(RequestBody.create(JSON, data.toString()));
        } else if (methodType == HttpMethodType.GET) {
            GNMSLog.d(TAG, "http post url:" + url + "    params:" + data.toString());
            builder.post(RequestBody.create(JSON, data.toString()));
        }
        return builder.build();
    }

    /**
     * json格式数据
     * @param url    url
     * @param methodType    method
     * @param data    数据
     * @return request
     */
    private Request buildRequest(String url, HttpMethodType methodType, String data) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (methodType == HttpMethodType.POST) {
            GNMSLog.d(TAG, "http post url:" + url + "    params:" + data);
            builder.post(RequestBody.create(JSON, data));

        } else if (methodType == HttpMethodType.GET) {
            GNMSLog.d(TAG, "http post url:" + url + "    params:" + data);
            builder.post(RequestBody.create(JSON, data));
        }
        return builder.build();
    }

    /**
     * 通过Map的键值对构建body 对象
     *
     * @param params params
     * @return body
     */
    private RequestBody builderFormData(Map<String, Object> params) {
        // Null values become empty strings rather than the text null; field order follows the
        // map's iteration order.
        okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
            }
        }
        return builder.build();
    }

    /**
     * 构建get 地址，以及参数
     *
     * @param url    url
     * @param params params
     * @return url
     */
    private String buildUrlParams(String url, Map<String, Object> params) {
        // A null map is treated as empty, so the loop below appends nothing.
        if (params == null) {
            params = new HashMap<>(1);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            sb.append(Uri.encode(entry.getKey()));
            sb.append("=");
            sb.append(Uri.encode(entry.getValue() == null ? "" : entry.getValue().toString()));
            sb.append("&");
        }
        String s = sb.toString();
        // Drops the separator after the last pair, e.g. a=1&b=2& becomes a=1&b=2.
        if (s.endsWith("&")) {
            s = s.substring(0, s.length() - 1);
        }
        //判断url中是否已有参数
        if (url.indexOf("?") > 0) {
            url = url + "&" + s;
        } else {
            url = url + "?" + s;
        }
        return url;
    }

    /**
     * 执行网络请求
     *
     * @param request  request
     * @param callback 回调
     * @param type     请求类型
     */
    private <T> void request(Request request, final BaseHttpCallback<T> callback, final int type) {
        // enqueue returns at once; the anonymous Callback runs later on an OkHttp worker thread.
        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network-level failures such as timeouts or refused connections reach the caller
                // with their IOException.
                callbackRequestFailed(callback, e);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful covers status codes 200 to 299; any other status, including 401 to
                // 403, goes to the else branch.
                if (response.isSuccessful()) {
                    try {
                        if (response.body() != null) {
                            String result = "";
                            if (response.body() != null) {
                                // The body can be read only once.
                                result = response.body().string();
                            }
                            GNMSLog.e(TAG,"============================="+result);
                            // The body text is passed on unconverted, so T is in effect String for
                            // every caller.
                            callbackSuccess(callback, (T) result);

                        } else {
                            callbackRequestFailed(callback, null);
                        }
                    } catch (Exception e) {
                        // A failure while reading the body is reported with a null exception, the
                        // same as an HTTP error status.
                        callbackRequestFailed(callback, null);
                    }
                } else {
                    // Closing releases the connection, since the body is never read on this path.
                    response.close();
                    // HTTP error statuses reach the caller with a null exception and without the
                    // status code.
                    callbackRequestFailed(callback, null);
                }
            }
        });
    }

    /**
     * 请求失败的回调
     *
     * @param callback 回调
     * @param e        错误原因
     */
    private void callbackRequestFailed(final BaseHttpCallback callback, final Exception e) {
        // Posting moves the failure callback to the main thread; e is non-null only for transport
        // failures from onFailure and null for HTTP errors and unreadable bodies.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRequestFailed(e);
            }
        });
    }

    /**
     * 请求成功的回调
     *
     * @param callback 回调
     * @param t        返回值
     * @param <T>      指定类型
     */
    private <T> void callbackSuccess(final BaseHttpCallback<T> callback, final T t) {
        // The same main-thread hop as the failure path, so onSuccess and onRequestFailed never run
        // on an OkHttp thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(t);
            }
        });
    }


    /**
     * 请求方式的枚举
     */
    private enum HttpMethodType {
        GET,
        POST
    }
}

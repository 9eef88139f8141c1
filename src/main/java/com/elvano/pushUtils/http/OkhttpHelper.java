/*
 * Sends POSTs of JSON and GETs with query parameters through one shared OkHttpClient, queuing each
 * call asynchronously. The outcome reaches a SimpleHttpCallback on the main looper: onSuccess with
 * the reply parsed by GsonUtils into the callback's own type argument, or onRequestFailed for a
 * network error or a non-2xx status. Both public post overloads funnel into the private string
 * post, and both post and get end in request, the only method that talks to the client.
 */
package com.elvano.pushUtils.http;

import android.os.Handler;
import android.os.Looper;

import com.elvano.push.bcore.callback.SimpleHttpCallback;
import com.elvano.pushUtils.utils.GsonUtils;
import com.elvano.pushUtils.utils.LogUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The push SDK's HTTP: one client; each reply is read as JSON into the callback's type and
 * handed to it on the main thread.
 */
public class OkhttpHelper {
    /**
     * Every POST body is sent with this JSON content type, whatever the text is.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkhttpHelper mInstance;
    private final OkHttpClient mHttpClient;
    private final Handler mHandler;

    private OkhttpHelper() {
        // Timeouts are per phase: 10 seconds to connect, 10 seconds for reads and 30 seconds for
        // writes.
        mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Bound to the main looper so callbacks run on the UI thread, although OkHttp reports
        // results on its own threads.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized lazy creation keeps a single client and handler for the process, even when the
     * first calls come from several threads.
     */
    public static synchronized OkhttpHelper getInstance() {
        if (mInstance == null) {
            mInstance = new OkhttpHelper();
        }
        return mInstance;
    }

    public <T> void post(String url, JSONArray body, SimpleHttpCallback<T> callback) {
        post(url, body.toString(), callback);
    }

    public <T> void post(String url, JSONObject body, SimpleHttpCallback<T> callback) {
        post(url, body.toString(), callback);
    }

    private <T> void post(String url, String body, SimpleHttpCallback<T> callback) {
        LogUtils.d("http post url:" + url + "    body:" + body);
        request(new Request.Builder().url(url).post(RequestBody.create(body, JSON)), callback);
    }

    /**
     * GET of the URL with the parameters added to its query.
     */
    public <T> void get(String url, Map<String, Object> params, SimpleHttpCallback<T> callback) {
        // HttpUrl.get throws IllegalArgumentException for a URL it cannot parse, before any
        // request is queued.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // A null value becomes an empty parameter, e.g. {lang=null} adds lang= rather than
                // dropping the key; other values use toString.
                builder.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
            }
        }
        LogUtils.d("http get url:" + builder);
        request(new Request.Builder().url(builder.build()).get(), callback);
    }

    private <T> void request(Request.Builder request, final SimpleHttpCallback<T> callback) {
        mHttpClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the response on every path, including the early return
                // for a failed status.
                try (Response reply = response) {
                    if (!reply.isSuccessful()) {
                        // A status outside 200 to 299 goes to onRequestFailed as an IOException
                        // such as "HTTP 404", without reading the body.
                        failed(callback, new IOException("HTTP " + reply.code()));
                        return;
                    }
                    // Parsed on the OkHttp thread. entity is null when the body is empty or is not
                    // JSON of that type, and onSuccess is still called with that null.
                    final T entity = GsonUtils.toBean(reply.body().string(), replyType(callback));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(entity);
                        }
                    });
                }
            }
        });
    }

    private void failed(final SimpleHttpCallback<?> callback, final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRequestFailed(e);
            }
        });
    }

    /**
     * T of the callback's class, which extends SimpleHttpCallback with a concrete type.
     */
    private static Type replyType(SimpleHttpCallback<?> callback) {
        // Reads the type argument of the callback's direct superclass, so the callback must come
        // from a subclass (often anonymous) that names T concretely. For example, new
        // SimpleHttpCallback<ReportEntity>(){...} yields ReportEntity, while a callback class that
        // names no type fails this cast.
        return ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}

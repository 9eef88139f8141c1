package com.elvano.android.framework;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests on a background thread and hands the reply, as text or parsed from its JSON, to
 * the callback on the main thread.
 */
public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int TIMEOUT_MS = 15000;

    /**
     * Sends the request and hands the callback the reply parsed into the callback's type argument
     * (the text itself for String); a reply with a status outside 2xx, none at all, or one that
     * does not parse is a failure.
     */
    public <T> void send(final HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Type type = replyType(callBack.getClass());
        callBack.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                try {
                    String body = sendSync(method, url, params);
                    final T reply;
                    try {
                        reply = type == String.class ? (T) body : (T) JSON.parseObject(body, type);
                    } catch (RuntimeException e) {
                        throw new HttpException(0, "reply of " + url + " does not parse: " + e);
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(reply);
                        }
                    });
                } catch (final HttpException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the request on the calling thread and returns the reply text.
     */
    public String sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
        RequestParams all = params == null ? new RequestParams() : params;
        boolean post = method == HttpMethod.POST;
        String query = all.encode(!post);
        String target = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method.name());
            for (String[] header : all.getHeaders()) {
                connection.setRequestProperty(header[0], header[1]);
            }
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(all.encodeBody().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new HttpException(status, status + " " + connection.getResponseMessage());
            }
            return read(connection.getInputStream());
        } catch (IOException e) {
            throw new HttpException(0, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The type argument the callback's class gives RequestCallBack (through its superclasses), or
     * the bound of an open one; String when it gives none.
     */
    private static Type replyType(Class<?> callbackType) {
        for (Class<?> type = callbackType; type != null && type != Object.class; type = type.getSuperclass()) {
            Type superType = type.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (argument instanceof Class || argument instanceof ParameterizedType) {
                    return argument;
                }
                if (argument instanceof TypeVariable && ((TypeVariable<?>) argument).getBounds()[0] != Object.class) {
                    return ((TypeVariable<?>) argument).getBounds()[0];
                }
            }
        }
        return String.class;
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = input.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return out.toString("UTF-8");
        }
    }
}

/*
 * Turns the params into body parameters and runs one task on a shared pool that tries each URL in
 * order, stopping at the first that answers. The listener is called exactly once, on that pool
 * thread, with the reply, or with "" when every URL threw an HttpException. Each failure is logged
 * before the next URL is tried.
 */
package com.elvano.bcore.base;

import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a request to each address in turn until one answers, on a background thread.
 */
public class BCoreHttp {
    /**
     * A cached pool starts or reuses a thread for each send, so concurrent sends do not queue
     * behind one another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public enum BCoreHttpMethod {
        GET, POST
    }

    /**
     * Hears the reply text, or "" when no address answered.
     */
    public interface BCoreHttpListener {
        void onResult(String result);
    }

    public void send(final BCoreHttpMethod method, final String[] urls, Map<String, String> params,
                     final BCoreHttpListener listener) {
        final RequestParams requestParams = new RequestParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestParams.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    try {
                        // The method is mapped by enum name, which works because both enums
                        // declare GET and POST; the return keeps the later "" from also reaching
                        // the listener.
                        listener.onResult(new HttpUtils().sendSync(HttpRequest.HttpMethod.valueOf(method.name()), url, requestParams));
                        return;
                    } catch (HttpException e) {
                        BCoreLog.w("request " + url + " failed: " + e.getMessage());
                    }
                }
                // Also reached at once when urls is empty.
                listener.onResult("");
            }
        });
    }
}

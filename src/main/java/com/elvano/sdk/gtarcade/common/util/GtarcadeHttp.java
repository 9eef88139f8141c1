package com.elvano.sdk.gtarcade.common.util;

import android.os.Handler;
import android.os.Looper;

import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;

/**
 * Sends the account SDK's requests on the framework's HttpUtils, to the server the host setting
 * names (UrlUtils.mapHost), and hands the callback the reply parsed into its type argument
 * (e.g. a RetryProgressRequestCallback&lt;ConfigResponse&gt; gets a ConfigResponse), on the main
 * thread. A reply that does not parse is a failure.
 */
public class GtarcadeHttp {
    private final HttpUtils mHttpUtils = new HttpUtils();

    public <T> void sendRequest(HttpRequest.HttpMethod method, String url, RequestParams params,
                                final RequestCallBack<T> callBack) {
        String target = UrlUtils.mapHost(url);
        if (target == null) {
            callBack.onStart();
            final HttpException error = new HttpException(0, "no server setting for " + url);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(error, error.getMessage());
                }
            });
            return;
        }
        mHttpUtils.send(method, target, params, callBack);
    }
}

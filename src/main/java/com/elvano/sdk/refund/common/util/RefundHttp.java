package com.elvano.sdk.refund.common.util;

import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;

/**
 * Sends a request of the refund SDK; the callback gets the reply parsed into the type it was made
 * for, and a reply that can't be parsed is a failure.
 */
public class RefundHttp {

    private final HttpUtils mHttpUtils = new HttpUtils();

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                         final RequestCallBack<T> callBack) {
        mHttpUtils.send(method, url, params, callBack);
    }
}

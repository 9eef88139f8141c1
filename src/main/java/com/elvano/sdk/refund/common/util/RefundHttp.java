package com.elvano.sdk.refund.common.util;

import com.alibaba.fastjson.JSON;
import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Sends a request of the refund SDK and hands the callback the reply parsed into the type the
 * callback was made for; a reply that can't be parsed is a failure.
 */
public class RefundHttp {

    private final HttpUtils mHttpUtils = new HttpUtils();

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Type type = replyType(callBack.getClass());
        mHttpUtils.send(method, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onCancelled() {
                callBack.onCancelled();
            }

            @Override
            public void onSuccess(String result) {
                T reply;
                try {
                    reply = JSON.parseObject(result, type);
                } catch (RuntimeException e) {
                    callBack.onFailure(new HttpException(0, e.toString()), "bad reply: " + result);
                    return;
                }
                callBack.onSuccess(reply);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                callBack.onFailure(error, msg);
            }
        });
    }

    /**
     * The type argument given to the nearest generic superclass, as in
     * new ProgressRequestCallback&lt;ConfigResponse&gt;(context) { ... }; String when none.
     */
    private static Type replyType(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (!(argument instanceof TypeVariable)) {
                    return argument;
                }
            }
        }
        return String.class;
    }
}

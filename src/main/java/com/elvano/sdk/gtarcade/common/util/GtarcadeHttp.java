package com.elvano.sdk.gtarcade.common.util;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.gtarcade.module.base.GtaLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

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
        final Type type = replyType(callBack.getClass());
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
        mHttpUtils.send(method, target, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onCancelled() {
                callBack.onCancelled();
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(String body) {
                T reply;
                try {
                    reply = type == String.class ? (T) body : (T) JSON.parseObject(body, type);
                } catch (RuntimeException e) {
                    GtaLog.e("reply of " + target + " does not parse: " + e);
                    callBack.onFailure(new HttpException(0, e.toString()), e.toString());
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
}

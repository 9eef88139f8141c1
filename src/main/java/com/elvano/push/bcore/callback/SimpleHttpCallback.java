package com.elvano.push.bcore.callback;

import android.content.Context;

import com.elvano.pushUtils.utils.LogUtils;

/**
 * Takes an HTTP reply parsed into T, the type argument of the subclass, on the main thread.
 */
public abstract class SimpleHttpCallback<T> {
    protected Context mContext;

    public SimpleHttpCallback(Context context) {
        mContext = context;
    }

    public abstract void onSuccess(T entity);

    /**
     * The request got no reply, an error status or a reply that does not parse.
     */
    public void onRequestFailed(Exception e) {
        LogUtils.w("request failed: " + e);
    }
}

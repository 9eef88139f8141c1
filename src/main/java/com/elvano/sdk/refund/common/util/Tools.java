package com.elvano.sdk.refund.common.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.sdk.refund.constant.Constants;

import java.util.Map;

public final class Tools {

    private Tools() {
    }

    /**
     * Adds the SDK version, the time in seconds and last the sign: the MD5 of the form body so
     * far followed by the sign key.
     */
    public static void completeRequest(Context context, RequestParams params, String signKey) {
        params.addBodyParameter("sdk_version", Constants.SDK_VERSION);
        params.addBodyParameter("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.addBodyParameter("sign", CryptUtils.getMD5(params.encodeBody() + signKey));
    }

    public static String toString(Map<String, Object> map) {
        return JSON.toJSONString(map);
    }

    /**
     * The string resource of that name, or "" when there is none.
     */
    public static String getString(Context context, String resName) {
        int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}

package com.elvano.sdk.gtarcade.module.base.response;

import com.alibaba.fastjson.JSONObject;

/**
 * A reply of the account's own requests (link status, bound email, user name), with its data.
 */
public class AccountResponse extends BaseResponse {
    private JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}

package com.elvano.sdk.gtarcade.module.base.response;

import com.alibaba.fastjson.JSON;

/**
 * A reply of the account server: status 0 is success, desc the server's message.
 */
public class BaseResponse {
    private int status = -1;
    private String desc;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isSuccess() {
        return status == 0;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}

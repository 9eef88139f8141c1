package com.elvano.sdk.gtarcade.module.base.response;

import java.util.List;

/**
 * The server config: a list of settings (SdkConfig reads them by key).
 */
public class ConfigResponse extends BaseResponse {
    private List<InitConfig> data;

    public List<InitConfig> getData() {
        return data;
    }

    public void setData(List<InitConfig> data) {
        this.data = data;
    }
}

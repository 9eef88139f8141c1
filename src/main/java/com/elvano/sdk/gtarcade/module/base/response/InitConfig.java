package com.elvano.sdk.gtarcade.module.base.response;

/**
 * One setting of the server config: its key and value.
 */
public class InitConfig {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

package com.elvano.sdk.gtarcade.module.base;

/**
 * The page of an agreement.
 */
public class AgreementInfo {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

package com.elvano.sdk.gtarcade.module.base.response;

/**
 * A host and the IPv4 address HTTP-DNS gave for it.
 */
public class HttpHostDns {
    private String host;
    private String dns;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }
}

package com.elvano.sdk.gtarcade.callback;

/**
 * Hears an HTTP-DNS lookup: {"host":..., "ipv4":[...], "ipv6":[...]}.
 */
public interface OnHttpDnsCallback {
    void onResult(String result);
}

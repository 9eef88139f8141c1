/*
 * Base addresses and path fragments for the refund and support back ends. Each HTTPS root ends in
 * a slash and no fragment starts with one, so plain concatenation forms a valid path.
 * CUSTOMER_SERVICE ends in "gid=", so a game id value has to follow it.
 */
package com.elvano.sdk.refund.constant;

/**
 * 地址
 *
 */
public final class Urls {

    /**
     * 商品拦截主地址
     */
    public static final String HTTPS = "https://refund-api.portal-one.example/api_v1/refund/";

    /**
     * 商品拦截主地址
     */
    public static final String HTTPS_BOBCAT = "https://refund-api.portal-two.example/api_v1/refund/";


    /**
     * 加载客服corn系统地址
     */
    public static final String HTTPS_SUPPORT = "https://support.portal-one.example/";

    /**
     * wgame加载客服corn系统地址
     */
    public static final String HTTPS_SUPPORT_WGAME = "https://support.portal-three.example/";

    /**
     * wgame拦截主地址
     */
    public static final String HTTPS_REFUND_WGAME = "https://refund-api.portal-three.example/api_v1/refund/";


    public static final String INIT = "game";

    public static final String CHECK_REFUND = "list";

    //客服查询地址
    public static final String CUSTOMER_SERVICE = "search?gid=";

}

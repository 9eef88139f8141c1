/*
 * Shared string constants: two collection tags and paired regional endpoints; UAPMUtils.init picks
 * the CN config URL when gameType is 0 and the foreign one otherwise.
 */
package com.elvano.uapm.utils;

public class Constant {

    public static final String COLLECT_TAG_STATISTICS = "collect_uapm_statistics";

    public static final String COLLECT_TAG_INFO = "collect_uapm_info";

    public static final String HTTP_COLLECT_FOREIGN = "https://collect.global.example";

    public static final String HTTP_COLLECT_CN = "https://collect.cn.example";

    public static final String HTTP_UAPM_CONFIG_FOREIGN = "http://203.0.113.6:8080/apm_config?region=us";

    public static final String HTTP_UAPM_CONFIG_CN = "http://203.0.113.6:8080/apm_config?region=cn";

}

package com.elvano.su.platform.utils;

import com.mellerel.framework.MelleRelHttpApi;

/**
 * The platform requests on the domain that PluginDomain has chosen: of the URLs (one a domain),
 * only the one at the domain type; the last one when there are fewer domains.
 */
public class DomainHttpApi extends MelleRelHttpApi {

    @Override
    protected String[] chooseUrls(String[] urls) {
        if (urls == null || urls.length == 0) {
            return new String[0];
        }
        return new String[] {urls[Math.min(PluginDomain.getDomainType(), urls.length - 1)]};
    }
}

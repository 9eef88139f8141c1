/*
 * Google's OAuthUser: a fixed account type of AuthInfo.TYPE_GOOGLE and the server name
 * "googlenew".
 */
package com.elvano.sdk.gtarcade.common.oauth.google;

import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;

/**
 * A player signed in with Google.
 */
public class GoogleUser extends OAuthUser {
    @Override
    public int getType() {
        return AuthInfo.TYPE_GOOGLE;
    }

    @Override
    public String getOAuthTypeName() {
        return "googlenew";
    }
}

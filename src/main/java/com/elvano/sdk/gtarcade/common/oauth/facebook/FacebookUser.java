/*
 * Facebook's OAuthUser: a fixed account type of AuthInfo.TYPE_FACEBOOK and the server name
 * "facebook".
 */
package com.elvano.sdk.gtarcade.common.oauth.facebook;

import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;

/**
 * A player signed in with Facebook.
 */
public class FacebookUser extends OAuthUser {
    @Override
    public int getType() {
        return AuthInfo.TYPE_FACEBOOK;
    }

    @Override
    public String getOAuthTypeName() {
        return "facebook";
    }
}

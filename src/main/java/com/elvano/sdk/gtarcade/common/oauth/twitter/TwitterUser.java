/*
 * Twitter's OAuthUser: a fixed account type of AuthInfo.TYPE_TWITTER and the server name
 * "twitter".
 */
package com.elvano.sdk.gtarcade.common.oauth.twitter;

import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;

/**
 * A player signed in with Twitter.
 */
public class TwitterUser extends OAuthUser {
    @Override
    public int getType() {
        return AuthInfo.TYPE_TWITTER;
    }

    @Override
    public String getOAuthTypeName() {
        return "twitter";
    }
}

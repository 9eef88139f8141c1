/*
 * Naver's OAuthUser: a fixed account type of AuthInfo.TYPE_NAVER and the server name "naver".
 */
package com.elvano.sdk.gtarcade.common.oauth.naver;

import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;

/**
 * A player signed in with Naver.
 */
public class NaverUser extends OAuthUser {
    @Override
    public int getType() {
        return AuthInfo.TYPE_NAVER;
    }

    @Override
    public String getOAuthTypeName() {
        return "naver";
    }
}

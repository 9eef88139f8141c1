/*
 * Hands each request to MelleRelComImpl unchanged except for the HTTP layer: a new DomainHttpApi
 * per call narrows the request's URLs to the one at PluginDomain's domain type. Results reach the
 * caller's callback.
 */
package com.elvano.su.platform.utils;

import com.mellerel.framework.platform.IGetOrderIdCallBack;
import com.mellerel.framework.platform.IVerifyCallBack;
import com.mellerel.framework.platform.MelleRelComImpl;

/**
 * The platform's order-id and login-verify requests on the domain that PluginDomain has chosen.
 */
public class DomainComImpl {

    public static void getOrderId(int payType, String accountId, String sdkId, String serverId, int platformPayType,
                                  String deviceId, String productId, String productName, String roleId, String time,
                                  String order, IGetOrderIdCallBack callBack) {
        MelleRelComImpl.getOrderId(new DomainHttpApi(), payType, accountId, sdkId, serverId, platformPayType, deviceId,
                productId, productName, roleId, time, order, callBack);
    }

    /**
     * Login verification takes the same route, with the token passed as given.
     */
    public static void loginVerify(String payType, String token, IVerifyCallBack callBack) {
        MelleRelComImpl.loginVerify(new DomainHttpApi(), payType, token, callBack);
    }
}

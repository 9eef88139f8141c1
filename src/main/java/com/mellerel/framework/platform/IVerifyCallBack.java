package com.mellerel.framework.platform;

/**
 * Hears the platform's verdict on a login: status 1 with the verified account as JSON text, or
 * another status with the server's message.
 */
public interface IVerifyCallBack {
    void callBack(int status, String msg);
}

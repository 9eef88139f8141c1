package com.elvano.sdk.gtarcade.module.base.response;

/**
 * A reply of the password and email-code requests, with the server's message.
 */
public class ForgotPasswordRESponse extends BaseResponse {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

package com.elvano.sdk.refund.base;

/**
 * What every reply of the refund server holds: a code, 1 when the request succeeded, and a message.
 */
public class BaseResponse {

    private int code;

    private String message;

    public boolean isSuccess() {
        return code == 1;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "code = " + code + " ,message = " + message;
    }
}

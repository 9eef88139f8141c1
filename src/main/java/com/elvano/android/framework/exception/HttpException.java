package com.elvano.android.framework.exception;

/**
 * A failed request: the HTTP status, or 0 when no reply came, and what went wrong.
 */
public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}

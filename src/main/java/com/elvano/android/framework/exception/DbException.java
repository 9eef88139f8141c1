package com.elvano.android.framework.exception;

/**
 * A failed database operation.
 */
public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}

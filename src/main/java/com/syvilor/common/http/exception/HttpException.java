/*
 * Checked exception for request failures that carries an integer error code with its message and
 * cause.
 */
package com.syvilor.common.http.exception;

public class HttpException extends Exception {

    /**
     * These codes are all negative, so they never clash with HTTP status codes, which are
     * positive.
     */
    public static final int ERROR_NET = -1;
    public static final int ERROR_EMPTY_CONTENT = -16;
    public static final int ERROR_SERIALIZE = -17;
    public static final int ERROR_CACHE = -18;
    public static final int ERROR_DOWNLOAD = -19;
    public static final int ERROR_BUSINESS = -32;

    private int errorCode;

    public HttpException(int errorCode, String description, Throwable ex) {
        super(description, ex);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // Code -1 with message timeout prints as HttpException[-1,timeout].
        return String.format("HttpException[%s,%s]", errorCode, getMessage());
    }
}

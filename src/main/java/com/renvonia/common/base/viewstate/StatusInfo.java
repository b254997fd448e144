/*
 * Pairs a numeric status code with a message, as published by setStatus.
 */
package com.renvonia.common.base.viewstate;

public class StatusInfo {

    public int code;

    public String message;

    public StatusInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

package com.syvilor.common.http;

/**
 * What a request does; the engine picks the response handling by it.
 */
public enum Action {
    REQUEST,
    UPLOAD,
    DOWNLOAD
}

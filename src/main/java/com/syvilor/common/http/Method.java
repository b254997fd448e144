/*
 * The HTTP verbs a request can use: GET or POST.
 */
package com.syvilor.common.http;

public enum Method {
    GET,
    POST
}

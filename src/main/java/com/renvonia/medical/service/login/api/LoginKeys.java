/*
 * Shared string constants for the phone, token and login-type keys.
 */
package com.renvonia.medical.service.login.api;

public interface LoginKeys {

    String PHONE_KEY = "phone";

    String TOKEN_KEY = "token";

    String LOGIN_TYPE = "LOGIN";
}

package com.syvilor.common.permissions;

public interface GrantCallback<T> {

    /**
     * Receives the outcome of a request: the granted permissions, or the denied ones.
     */
    void onGranted(T data);
}

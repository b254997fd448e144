package com.syvilor.common.permissions;

/**
 * Handed to a ResultHandler: go on with the pending request, or drop it.
 */
public interface ResultListener {

    void execute();

    void cancel();
}

/*
 * Receives progress as total length first, then bytes done so far.
 */
package com.syvilor.common.http.okhttp;

/**
 * Process Listener
 */
public interface ProcessListener {
    void onProcess(long total, long done);
}

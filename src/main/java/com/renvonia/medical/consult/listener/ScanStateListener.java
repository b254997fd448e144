/*
 * Callback pair: a boolean state change and a separate completion signal.
 */
package com.renvonia.medical.consult.listener;

public interface ScanStateListener {

    void onStateChanged(boolean isScanOrComplete);

    void onComplete();
}

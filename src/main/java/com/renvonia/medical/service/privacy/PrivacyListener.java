/*
 * Callbacks for a privacy check: onAgree when consent is recorded, onEnd when the check finishes.
 */
package com.renvonia.medical.service.privacy;

public interface PrivacyListener {
    void onAgree();

    void onEnd();
}

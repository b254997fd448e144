/*
 * Contract for checking privacy-policy consent on an activity and reporting through a listener.
 */
package com.renvonia.medical.service.privacy;

import android.app.Activity;

public interface PrivacyChecker {
    void checkPolicy(Activity activity, PrivacyListener listener);
}

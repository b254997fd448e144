/*
 * Run under the "register_mis" target, shoot binds the PrivacyChecker interface to PrivacyManager
 * in MisManager, the same registration the login module makes for its service.
 */
package com.renvonia.medical.service.privacy.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.service.privacy.PrivacyChecker;
import com.renvonia.medical.service.privacy.PrivacyManager;

@AutoBowArrow(target = "register_mis")
public class MisAutoBowArrow implements IAutoBowArrow {

    @Override
    public void shoot() {
        MisManager.register(PrivacyChecker.class, PrivacyManager.class);
    }
}

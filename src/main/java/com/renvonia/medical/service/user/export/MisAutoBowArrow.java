/*
 * When shoot() runs, it registers the LoginManager singleton instance, not a class, with
 * MisManager as the LoginService implementation.
 */
package com.renvonia.medical.service.user.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.service.login2.LoginManager;
import com.renvonia.medical.service.login2.LoginService;

@AutoBowArrow(target = "register_mis")
public class MisAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        MisManager.register(LoginService.class, LoginManager.getInstance());
    }
}

/*
 * Run under the "register_mis" target, shoot binds the login package's LoginService interface to
 * LoginServiceImpl in MisManager.
 */
package com.renvonia.medical.service.login.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.service.login.LoginService;
import com.renvonia.medical.service.login.LoginServiceImpl;

@AutoBowArrow(target = "register_mis")
public class MisAutoBowArrow implements IAutoBowArrow {

    @Override
    public void shoot() {
        MisManager.register(LoginService.class, LoginServiceImpl.class);
    }
}

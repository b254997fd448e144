/*
 * When shoot() runs, it registers the AppUpdateChecker class with MisManager as the implementation
 * of UpdateChecker, under the "register_mis" target.
 */
package com.renvonia.medical.service.update.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.service.update.AppUpdateChecker;
import com.renvonia.medical.service.update.UpdateChecker;

@AutoBowArrow(target = "register_mis")
public class MisAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        MisManager.register(UpdateChecker.class, AppUpdateChecker.class);
    }
}

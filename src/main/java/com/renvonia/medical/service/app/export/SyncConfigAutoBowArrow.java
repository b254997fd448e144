package com.renvonia.medical.service.app.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.service.app.config.ConfigService;

/**
 * Runs under the "app_launch" target (LaunchActivity): syncs the app config into the registered
 * ConfigService.
 */
@AutoBowArrow(target = "app_launch")
public class SyncConfigAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        MisManager.getService(ConfigService.class).syncConfig();
    }
}

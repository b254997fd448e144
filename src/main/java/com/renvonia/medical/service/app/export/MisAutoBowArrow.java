package com.renvonia.medical.service.app.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.service.app.config.ConfigService;

/**
 * Runs under the "register_mis" target and binds ConfigService to itself, so every caller gets the
 * one instance that keeps the synced config.
 */
@AutoBowArrow(target = "register_mis")
public class MisAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        MisManager.register(ConfigService.class, ConfigService.class);
    }
}

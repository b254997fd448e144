package com.renvonia.medical.marketing.popup.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.marketing.popup.PopupManager;
import com.renvonia.medical.marketing.popup.PopupService;

/**
 * Run by auto-inject for the register_mis target. It registers PopupManager under PopupService.
 */
@AutoBowArrow(target = "register_mis")
public class MisAutoBowArrow implements IAutoBowArrow {

    @Override
    public void shoot() {
        MisManager.register(PopupService.class, PopupManager.class);
    }
}

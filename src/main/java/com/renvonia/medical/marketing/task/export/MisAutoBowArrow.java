package com.renvonia.medical.marketing.task.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;

/**
 * Run by auto-inject for the register_mis target. The task module offers only its JS action
 * (task/startExecute, registered with the web container), no service, so there is nothing to bind.
 */
@AutoBowArrow(target = "register_mis")
public class MisAutoBowArrow implements IAutoBowArrow {

    @Override
    public void shoot() {
    }
}

package com.renvonia.medical.consult.talk.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.consult.im.ImLoginService;
import com.renvonia.medical.consult.talk.service.TalkServiceImpl;

/**
 * Run by the autoinject framework under the "register_mis" target. It binds ImLoginService to
 * TalkServiceImpl.
 */
@AutoBowArrow(target = "register_mis")
public class MisAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        MisManager.register(ImLoginService.class, TalkServiceImpl.class);
    }
}

/*
 * Declares settings routes for Router, which RouterAutoBowArrow registers; each method maps a path
 * to an activity.
 */
package com.renvonia.medical.mine.set.router;

import com.renvonia.common.router.annotation.Activity;
import com.renvonia.common.router.annotation.Path;
import com.renvonia.common.router.annotation.RouterHost;
import com.renvonia.common.router.annotation.RouterScheme;
import com.renvonia.common.router.annotation.Task;
import com.renvonia.medical.base.util.router.LoginRouterTask;
import com.renvonia.medical.mine.set.CASetActivity;
import com.renvonia.medical.mine.set.SetActivity;

@RouterHost("app.example")
@RouterScheme("sykq")
public interface MineRouter {

    /**
     * 设置
     */
    @Activity(SetActivity.class)
    @Path("mine/set")
    void openSettings();

    /**
     * 数字签名设置
     */
    @Path("mine/signatureSettings")
    @Task({LoginRouterTask.class})
    @Activity(CASetActivity.class)
    void openSignatureSettings();

}

/*
 * Gates a route on login: when the login2 service already reports a signed-in user the task
 * succeeds at once, otherwise it starts login through the other login service and maps its cancel,
 * fail and success callbacks onto the task result.
 */
package com.renvonia.medical.base.util.router;

import android.app.Activity;
import android.content.Context;

import com.renvonia.common.mis.MisManager;
import com.renvonia.common.router.IRouterTask;
import com.renvonia.common.router.OnTaskResult;
import com.renvonia.common.router.RouterInfo;
import com.renvonia.medical.service.login.LoginCallback;
import com.renvonia.medical.service.login.LoginService;

public class LoginRouterTask implements IRouterTask {
    @Override
    public void execute(Context context, RouterInfo router, final OnTaskResult result) {
        if (MisManager.getService(com.renvonia.medical.service.login2.LoginService.class).isLoggedIn()) {
            if (result != null) {
                result.success();
            }
            return;
        }
        // Only an Activity context is passed on; any other context gives the login call null.
        MisManager.getService(LoginService.class).login(context instanceof Activity
                ? (Activity) context : null, new LoginCallback() {

            @Override
            public void onCancel() {
                result.cancel();
            }

            @Override
            public void onFail() {
                result.error("login error.");
            }

            @Override
            public void onSuccess() {
                result.success();
            }
        });
    }
}

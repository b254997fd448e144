/*
 * Implements login by first asking the login2 service whether a session exists, and reports
 * success at once if it does. Otherwise it routes to the login/login page for a result. The page's
 * result code maps to the callback: RESULT_OK to onSuccess, RESULT_CANCELED to onCancel, and any
 * other code to onFail. A null callback is allowed and skips reporting.
 */
package com.renvonia.medical.service.login;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.renvonia.common.mis.MisManager;
import com.renvonia.common.router.OnActivityResult;
import com.zallara.ff.base.router.RouteNavigator;
import com.zallara.ff.base.router.RouteUrl;

public class LoginServiceImpl implements LoginService {

    @Override
    public void login(Activity activity, LoginCallback callback) {
        com.renvonia.medical.service.login2.LoginService loginService = MisManager.getService(com.renvonia.medical.service.login2.LoginService.class);
        // An existing session reports success without opening any page.
        if (loginService.isLoggedIn()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        RouteNavigator.navigateForResult(activity, RouteUrl.toUrl("login/login"), new OnActivityResult() {
            @Override
            public void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
                if (callback != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        callback.onSuccess();
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        callback.onCancel();
                    } else {
                        callback.onFail();
                    }
                }
            }
        });
    }

    @Override
    public void login(LoginCallback callback) {
        // Delegates with a null activity, leaving the router to start the page without one.
        login(null, callback);
    }
}

/*
 * Opens a customer-service chat from a route whose bundle carries the service description as a
 * JSON "data" string, logging the user in first when "_yylogin" is true. openChat sends the
 * product code and scene to the dispatch API, copies the session, template, staff, group and robot
 * fields of the reply into the same bean, and starts ChatActivity with the bean serialized back to
 * JSON. A cancelled or failed login, a null bean or a null dispatch reply each end the flow
 * without opening anything.
 */
package com.renvonia.medical.consult.chat.router.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.renvonia.common.mis.MisManager;
import com.renvonia.common.router.IRouterHandler;
import com.renvonia.common.router.OnRouterResult;
import com.renvonia.common.router.RouterInfo;
import com.renvonia.medical.base.net.callback.SilentCallback;
import com.renvonia.medical.consult.chat.ChatActivity;
import com.renvonia.medical.consult.chat.data.DispatchResult;
import com.renvonia.medical.consult.chat.data.OnLineServiceBean;
import com.renvonia.medical.consult.chat.data.OnlineServiceApi;
import com.renvonia.medical.service.login.LoginCallback;
import com.renvonia.medical.service.login.LoginService;

import java.util.HashMap;
import java.util.Map;

public class OnlineServiceRouterHandler implements IRouterHandler {

    /**
     * Created on the first openChat call and reused by later dispatches from this handler
     * instance.
     */
    private OnlineServiceApi api;

    @Override
    public void applyRouter(final Context context, RouterInfo routerInfo, OnRouterResult routerResult) {
        Bundle bundle = routerInfo.getBundle();
        if (bundle == null) return;

        String data = bundle.getString("data");
        // A missing key reads as false, so the chat opens directly without a login step.
        boolean needLogin = bundle.getBoolean("_yylogin");
        final OnLineServiceBean serviceBean = JSON.parseObject(data, OnLineServiceBean.class);
        if (needLogin) {
            // The login flow receives an Activity only when the context is one, otherwise null;
            // openChat runs only from onSuccess, and the callback keeps the parsed bean and
            // context until then.
            MisManager.getService(LoginService.class).login(context instanceof Activity ? ((Activity) context) : null, new LoginCallback() {
                @Override
                public void onSuccess() {
                    openChat(serviceBean, context);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onFail() {
                }
            });
        } else {
            openChat(serviceBean, context);
        }
    }

    private void openChat(final OnLineServiceBean serviceBean, final Context context) {
        if (serviceBean == null) return;
        Map<String, Object> map = new HashMap<>();
        map.put("prodCode", serviceBean.prodCode);
        map.put("scene", serviceBean.scene);
        if (api == null) {
            api = new OnlineServiceApi();
        }
        // Only the business-success path is overridden, so any other outcome starts no screen from
        // here.
        api.dispatch(map, new SilentCallback<DispatchResult>() {

            @Override
            protected void onHttpBizSuccess(@Nullable DispatchResult dispatchResult) {
                if (dispatchResult == null) return;
                // The reply is written into the bean parsed from the route, so the chat screen
                // gets the route's original fields plus these dispatch values in one object.
                serviceBean.sessionTitle = dispatchResult.sessionTitle;
                serviceBean.shuntTemplateId = dispatchResult.shuntTemplateId;
                serviceBean.commonQuestionTemplateId = dispatchResult.commonQuestionTemplateId;
                serviceBean.robotWelcomeTemplateId = dispatchResult.robotWelcomeTemplateId;
                serviceBean.staffId = dispatchResult.staffId;
                serviceBean.groupId = dispatchResult.groupId;
                serviceBean.robotId = dispatchResult.robotId;
                serviceBean.openRobotInShuntMode = dispatchResult.openRobotInShuntMode;

                Intent intent = new Intent(context, ChatActivity.class);
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context such as the application context.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Passed on under the same "data" key and JSON form that the incoming route used.
                intent.putExtra("data", JSON.toJSONString(serviceBean));
                context.startActivity(intent);
            }
        });
    }
}

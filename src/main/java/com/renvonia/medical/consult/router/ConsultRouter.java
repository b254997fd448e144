/*
 * Each method carries its route in annotations: a path under the host and scheme declared on the
 * interface, the activity to open, LoginRouterTask as its task, and one JSON string passed as the
 * data parameter. There are two routes, ask-medicine and order, which open AskMedicalActivity and
 * DescriptionActivity.
 */
package com.renvonia.medical.consult.router;

import com.renvonia.common.router.annotation.Activity;
import com.renvonia.common.router.annotation.Param;
import com.renvonia.common.router.annotation.Path;
import com.renvonia.common.router.annotation.RouterHost;
import com.renvonia.common.router.annotation.RouterScheme;
import com.renvonia.common.router.annotation.Task;
import com.renvonia.medical.base.util.router.LoginRouterTask;
import com.renvonia.medical.consult.patients.ui.AskMedicalActivity;
import com.renvonia.medical.consult.patients.ui.DescriptionActivity;

/**
 * 页面路由接口描述类
 */
@RouterHost("app.renvonia.com")
@RouterScheme("sykq")
public interface ConsultRouter {

    @Path("patients/askMedicine")
    @Activity(AskMedicalActivity.class)
    @Task(LoginRouterTask.class)
    public void openAskMedicine(@Param("data") String jsonString);

    @Path("patients/order")
    @Activity(DescriptionActivity.class)
    @Task(LoginRouterTask.class)
    public void openOrder(@Param("data") String jsonString);
}

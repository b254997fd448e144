/*
 * Turns a handler's result into a JsCall tagged with the stored call id and passes it to the
 * WebContext through callJs, so each invoke sends exactly one call toward the page.
 */
package app.web.callback;

import app.bridge.WebContext;

import com.syvilor.common.web.dispatch.bean.JsCall;

public class DispatchCallback implements Callback2 {

    public String callId;
    public WebContext target;

    public DispatchCallback(WebContext target, String callId) {
        this.callId = callId;
        this.target = target;
    }

    @Override
    public String getCallId() {
        return callId;
    }

    @Override
    public void invoke(Object result) {
        JsCall call;
        if (result instanceof JsCall) {
            call = (JsCall) result;
        } else if (result instanceof Object[]) {
            call = JsCall.create(callId);
            if (call != null) {
                call.setArgs((Object[]) result);
            }
        } else {
            call = JsCall.create(callId, result);
        }
        target.callJs(call);
    }
}

package com.syvilor.common.web.dispatch.bean;

/**
 * 事件动作：模块、动作名与处理者
 */
public class ActionBean {

    private String module;
    private String action;
    /**
     * Class name of the handler, so the bean can be cached as JSON.
     */
    private String handler;
    /**
     * Class name of the handler's params, for TypeResolver.
     */
    private String paramType;
    /**
     * Callback id used when the page sends none.
     */
    private String callId;
    /**
     * Run on the main thread when called from another thread.
     */
    private boolean async;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getHandler() {
        return handler;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }
}

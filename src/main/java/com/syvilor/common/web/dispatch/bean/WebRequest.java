/*
 * Immutable request from a page to native code: module and action pick the target, and params
 * keeps the raw text unparsed, as the page sent it.
 */
package com.syvilor.common.web.dispatch.bean;

/**
 * JS调用Native的请求
 */
public class WebRequest {

    private String module;
    private String action;
    /**
     * Raw params text, resolved by the dispatcher's ParamResolver.
     */
    private String params;

    public WebRequest(String module, String action, String params) {
        this.module = module;
        this.action = action;
        this.params = params;
    }

    public String getModule() {
        return module;
    }

    public String getAction() {
        return action;
    }

    public String getParams() {
        return params;
    }
}

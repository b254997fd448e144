/*
 * An immutable registration record that pairs a handler class with the module and action names it
 * is registered under; the fields are set only in the constructor.
 */
package web.js.bridge.core.inject;

/**
 * JS协议注册项：处理者类与其模块、动作名
 */
public class JsInject {

    private Class<?> handler;
    private String module;
    private String action;

    public JsInject(Class<?> handler, String module, String action) {
        this.handler = handler;
        this.module = module;
        this.action = action;
    }

    public Class<?> getHandler() {
        return handler;
    }

    public String getModule() {
        return module;
    }

    public String getAction() {
        return action;
    }
}

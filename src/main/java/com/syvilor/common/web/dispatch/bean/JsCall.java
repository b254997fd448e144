package com.syvilor.common.web.dispatch.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * Native调用JS：页面中的函数名及其参数
 */
public class JsCall {

    private String function;
    private Object[] args;

    private JsCall(String function, Object[] args) {
        this.function = function;
        this.args = args;
    }

    /**
     * 创建JS调用
     *
     * @param fn   页面中的函数名（回调id或如WinJSBridge.trigger）
     * @param args 参数，各自转为JSON
     * @return null when fn is empty, as there is nothing to call
     */
    public static JsCall create(String fn, Object... args) {
        if (TextUtils.isEmpty(fn)) {
            return null;
        }
        return new JsCall(fn, args);
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }

    /**
     * 页面中执行的JS，如 fn({"code":0,"data":{}}) 或 WinJSBridge.trigger("onpageshow")
     */
    public String toScript() {
        StringBuilder script = new StringBuilder(function).append('(');
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    script.append(',');
                }
                script.append(JSON.toJSONString(args[i]));
            }
        }
        return script.append(')').toString();
    }
}

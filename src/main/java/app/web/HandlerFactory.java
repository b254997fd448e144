package app.web;

import app.Logger;
import app.web.handler.WebHandler;

import com.syvilor.common.web.dispatch.bean.ActionBean;

import java.util.HashMap;
import java.util.Map;

/**
 * WebHandler工厂
 */
public class HandlerFactory {

    private static HandlerFactory INSTANCE = new HandlerFactory();

    /**
     * One handler per module and action, kept for later calls, since handlers hold state between
     * calls and activity results.
     */
    private Map<String, WebHandler> handlers = new HashMap<>();

    private HandlerFactory() {
    }

    public static HandlerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * 创建（或取已创建的）事件动作处理者
     *
     * @return null when the action's handler class cannot be created
     */
    public synchronized WebHandler createHandler(ActionBean bean) {
        String key = bean.getModule() + bean.getAction();
        WebHandler handler = handlers.get(key);
        if (handler == null) {
            try {
                handler = (WebHandler) Class.forName(bean.getHandler()).newInstance();
                handlers.put(key, handler);
            } catch (Exception e) {
                Logger.getInstance().log(e);
            }
        }
        return handler;
    }

    /**
     * 查找声明了此请求码的处理者
     */
    public synchronized WebHandler findHandler(int requestCode) {
        for (WebHandler handler : handlers.values()) {
            int[] codes = handler.useCode();
            if (codes != null) {
                for (int code : codes) {
                    if (code == requestCode) {
                        return handler;
                    }
                }
            }
        }
        return null;
    }
}

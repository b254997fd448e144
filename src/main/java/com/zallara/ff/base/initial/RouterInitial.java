/*
 * Configures the app's Router. Every URL passes through SchemeManager.resolveUrl before routing,
 * and router errors are logged only in debug builds. When SchemeManager supplies a scheme handler,
 * it is registered for both http and https. InitialTask.initRouter calls initRouter before the
 * module routers are registered.
 */
package com.zallara.ff.base.initial;

import com.renvonia.common.router.IExceptionHandler;
import com.renvonia.common.router.IRouterUrlFilter;
import com.renvonia.common.router.ISchemeHandler;
import com.renvonia.common.router.Router;
import com.syvilor.common.util.LogUtil;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.router.scheme.SchemeManager;

/**
 * 路由初始化
 */
public class RouterInitial {

    public void initRouter() {
        Router.init(new Router.Builder()
                    .application(AppContext.getContext())
                    .routerUrlFilter(new IRouterUrlFilter() {
                        @Override
                        public String filter(String url) {
                            // The router works with whatever resolveUrl returns, not the raw URL.
                            return SchemeManager.getInstance().resolveUrl(url);
                        }
                    })
                    .exceptionHandler(new IExceptionHandler() {
                        @Override
                        public void handler(String message, Exception e) {
                            if (AppContext.isDebug()) {
                                LogUtil.logError("router error - %s,exception message :%s", message, e.getMessage());
                            }
                        }
                    }));
        ISchemeHandler schemeHandler = SchemeManager.getInstance().getSchemeHandler();
        // Without a scheme handler, this code registers nothing for http or https URLs.
        if (schemeHandler != null) {
            Router.addSchemeHandler("http", schemeHandler);
            Router.addSchemeHandler("https", schemeHandler);
        }
    }
}

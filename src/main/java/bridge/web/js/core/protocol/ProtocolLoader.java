/*
 * Builds the dispatch table for the JS bridge. For each module in MODULES, in order, it loads that
 * module's generated registry class by name and asks it for its injected actions. Each action
 * becomes an ActionBean with module, action, handler class name and the handler's parameter class
 * name. The list is rebuilt on every call.
 */
package bridge.web.js.core.protocol;

import android.content.Context;

import app.Logger;
import app.web.handler.BaseWebHandler;

import com.syvilor.common.web.dispatch.bean.ActionBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import web.js.bridge.core.inject.JsInject;
import web.js.bridge.core.inject.JsInjectProvider;

/**
 * JS协议加载：读取各模块的 Web$$Container$$JsInject$$xxx 注册表
 */
public class ProtocolLoader {

    private static final String PROVIDER_PREFIX = "com.syvilor.common.web.autoInject.Web$$Container$$JsInject$$";

    /**
     * 各模块注册表的后缀
     */
    private static final String[] MODULES = {"libff", "libservice", "moduleconsult", "modulemarketing", "modulemine"};

    private static ProtocolLoader INSTANCE = new ProtocolLoader();

    private ProtocolLoader() {
    }

    public static ProtocolLoader getInstance() {
        return INSTANCE;
    }

    /**
     * 加载全部协议。A module whose list is not in the app is skipped.
     */
    public List<ActionBean> loadProtocols(Context context) {
        List<ActionBean> protocols = new ArrayList<>();
        for (String module : MODULES) {
            JsInjectProvider provider;
            try {
                // The class name is the prefix plus the module suffix. It is loaded and
                // initialized through the app's class loader, then created with its no-argument
                // constructor.
                provider = (JsInjectProvider) Class.forName(PROVIDER_PREFIX + module, true,
                        context.getClassLoader()).newInstance();
            } catch (ClassNotFoundException e) {
                // A missing registry is skipped without a log; any other failure, such as a class
                // that cannot be instantiated or cast, is logged and skipped as well.
                continue;
            } catch (Exception e) {
                Logger.getInstance().log(e);
                continue;
            }
            for (JsInject inject : provider.provideJsInject()) {
                ActionBean bean = new ActionBean();
                bean.setModule(inject.getModule());
                bean.setAction(inject.getAction());
                bean.setHandler(inject.getHandler().getName());
                bean.setParamType(resolveParamType(inject.getHandler()));
                // Handlers show dialogs and touch the page, so calls arriving off the main thread
                // are run on it.
                bean.setAsync(true);
                protocols.add(bean);
            }
        }
        return protocols;
    }

    /**
     * 处理者的参数类型：BaseWebHandler&lt;P&gt; 的 P，沿父类链解析；raw subclasses give Object.
     */
    private static String resolveParamType(Class<?> handler) {
        // Maps each type variable met on the superclass chain to the type a subclass bound it to.
        Map<TypeVariable<?>, Type> resolved = new HashMap<>();
        Class<?> cls = handler;
        while (cls != null && cls != Object.class) {
            Type superType = cls.getGenericSuperclass();
            Class<?> superClass = cls.getSuperclass();
            if (superType instanceof ParameterizedType) {
                TypeVariable<?>[] variables = superClass.getTypeParameters();
                Type[] arguments = ((ParameterizedType) superType).getActualTypeArguments();
                // A variable handed up from a subclass is swapped for its binding one level lower.
                // For A extends B<Foo> and B<T> extends BaseWebHandler<T>, T first maps to Foo,
                // then BaseWebHandler's P maps to Foo.
                for (int i = 0; i < variables.length; i++) {
                    Type argument = arguments[i];
                    if (argument instanceof TypeVariable) {
                        argument = resolved.get(argument);
                    }
                    resolved.put(variables[i], argument);
                }
            }
            if (superClass == BaseWebHandler.class) {
                Type type = resolved.get(BaseWebHandler.class.getTypeParameters()[0]);
                // A generic argument such as List<String> is reduced to its raw class; an
                // unresolved variable, wildcard or array type falls through to Object.
                if (type instanceof ParameterizedType) {
                    type = ((ParameterizedType) type).getRawType();
                }
                if (type instanceof Class) {
                    return ((Class<?>) type).getName();
                }
                break;
            }
            cls = superClass;
        }
        return Object.class.getName();
    }
}

/*
 * Resolves a url to a route declared by annotated interface methods, then hands the url to a
 * registered scheme handler, calls a route handler, or starts an activity. addRouterIndex fills
 * the static routes table keyed by scheme and path. execute filters the url, looks it up, turns
 * its query into a Bundle, runs the route's tasks in order through their callbacks and then calls
 * open. Every failure, whether thrown or reported by a task, ends in onFailure. Only getInstance
 * is synchronized; the other static tables are plain HashMaps.
 */
package com.renvonia.common.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.renvonia.common.router.annotation.Param;
import com.renvonia.common.router.annotation.Path;
import com.renvonia.common.router.annotation.RequestCode;
import com.renvonia.common.router.annotation.RouterHandler;
import com.renvonia.common.router.annotation.RouterScheme;
import com.renvonia.common.router.annotation.Task;
import com.syvilor.common.util.lifecycle.LifecycleManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 路由：按url的scheme和path找到路由接口里声明的页面或handler。
 * 一个app的各个路由接口写着不同的host，所以host不参与查找。
 */
public class Router {

    /**
     * Fallback context used when no context is passed and no top page exists; only init sets it.
     */
    private static Context application;
    private static IRouterUrlFilter routerUrlFilter;
    private static IExceptionHandler exceptionHandler;

    /**
     * Keyed by exact scheme. A match takes the whole url and skips route lookup, tasks and the
     * bundle.
     */
    private static final Map<String, ISchemeHandler> schemeHandlers = new HashMap<>();
    /** key: scheme + "://" + path */
    private static final Map<String, Route> routes = new HashMap<>();
    /** handler和task按类复用一个实例 */
    private static final Map<Class<?>, Object> instances = new HashMap<>();

    /**
     * Copies all three settings, so a second call replaces the earlier ones, nulls included.
     */
    public static void init(Builder builder) {
        application = builder.application;
        routerUrlFilter = builder.routerUrlFilter;
        exceptionHandler = builder.exceptionHandler;
    }

    public static void addSchemeHandler(String scheme, ISchemeHandler schemeHandler) {
        schemeHandlers.put(scheme, schemeHandler);
    }

    /**
     * 读取路由接口的注解：类上的@RouterScheme，方法上的@Path、@Activity、@RouterHandler、@Task、@RequestCode，参数上的@Param
     */
    public static void addRouterIndex(Class<?> routerIndex) {
        RouterScheme routerScheme = routerIndex.getAnnotation(RouterScheme.class);
        String scheme = routerScheme != null ? routerScheme.value() : null;
        // getMethods lists public methods, inherited ones included; methods without @Path are
        // skipped.
        for (Method method : routerIndex.getMethods()) {
            Path path = method.getAnnotation(Path.class);
            if (path == null) {
                continue;
            }
            Route route = new Route();
            com.renvonia.common.router.annotation.Activity activity =
                    method.getAnnotation(com.renvonia.common.router.annotation.Activity.class);
            if (activity != null) {
                route.activity = activity.value();
            }
            RouterHandler routerHandler = method.getAnnotation(RouterHandler.class);
            if (routerHandler != null) {
                route.handler = routerHandler.value();
            }
            Task task = method.getAnnotation(Task.class);
            if (task != null) {
                route.tasks = task.value();
            }
            RequestCode requestCode = method.getAnnotation(RequestCode.class);
            if (requestCode != null) {
                route.requestCode = requestCode.value();
            }
            Class<?>[] types = method.getParameterTypes();
            Annotation[][] annotations = method.getParameterAnnotations();
            // Only parameters marked @Param give typed query names; the parameter's declared type
            // drives the conversion in buildBundle.
            for (int i = 0; i < types.length; i++) {
                for (Annotation annotation : annotations[i]) {
                    if (annotation instanceof Param) {
                        route.params.put(((Param) annotation).value(), types[i]);
                    }
                }
            }
            routes.put(scheme + "://" + path.value(), route);
        }
    }

    public static void execute(String url) {
        execute(null, url, null, null);
    }

    public static void execute(Context context, String url) {
        execute(context, url, null, null);
    }

    public static void execute(String url, OnRouterResult routerResult) {
        execute(null, url, routerResult, null);
    }

    public static void execute(Context context, String url, OnRouterResult routerResult) {
        execute(context, url, routerResult, null);
    }

    /**
     * 打开页面并拿到返回数据
     */
    public static void execute(Activity activity, String url, OnActivityResult activityResult) {
        execute(activity, url, null, activityResult);
    }

    /**
     * All public overloads land here. Any exception thrown before the first task hands off, lookup
     * and parse errors included, goes to onFailure with the url as filtered.
     */
    private static void execute(Context context, String url, final OnRouterResult routerResult, final OnActivityResult activityResult) {
        try {
            if (context == null) {
                context = getTopContext();
            }
            // From here on the filtered url is used for scheme handling, lookup and failure
            // reports.
            if (routerUrlFilter != null) {
                url = routerUrlFilter.filter(url);
            }
            Uri uri = Uri.parse(url);
            ISchemeHandler schemeHandler = schemeHandlers.get(uri.getScheme());
            if (schemeHandler != null) {
                schemeHandler.applyScheme(context, url, routerResult);
                return;
            }
            String path = uri.getPath();
            if (path != null && path.startsWith("/")) {
                path = path.substring(1);
            }
            final Route route = routes.get(uri.getScheme() + "://" + path);
            if (route == null) {
                throw new IllegalArgumentException("no route found");
            }
            // The bundle is built before any task runs, so a bad typed parameter fails the route
            // without running any task.
            final RouterInfo routerInfo = new RouterInfo(buildBundle(uri, route));
            runTasks(context, url, route, routerInfo, 0, routerResult, activityResult);
        } catch (Exception e) {
            onFailure(url, e, routerResult);
        }
    }

    /**
     * Runs route.tasks[index] and goes on to index + 1 only when that task calls success; after
     * the last task, open runs. The route stays pending until the task calls one of its three
     * callbacks. With no tasks, open runs at once.
     */
    private static void runTasks(final Context context, final String url, final Route route, final RouterInfo routerInfo,
                                 final int index, final OnRouterResult routerResult, final OnActivityResult activityResult) throws Exception {
        if (index >= route.tasks.length) {
            open(context, route, routerInfo, routerResult, activityResult);
            return;
        }
        // Exceptions thrown here or inside task.execute propagate to the caller: the catch in
        // execute for the first task, or the catch in success for later ones.
        IRouterTask task = (IRouterTask) getInstance(route.tasks[index]);
        task.execute(context, routerInfo, new OnTaskResult() {
            @Override
            public void success() {
                try {
                    runTasks(context, url, route, routerInfo, index + 1, routerResult, activityResult);
                } catch (Exception e) {
                    onFailure(url, e, routerResult);
                }
            }

            @Override
            public void cancel() {
                onFailure(url, new Exception("router task canceled"), routerResult);
            }

            @Override
            public void error(String message) {
                onFailure(url, new Exception(message), routerResult);
            }
        });
    }

    /**
     * A route handler wins over an activity when both annotations are present, and the handler
     * itself must report to routerResult.
     */
    private static void open(Context context, Route route, RouterInfo routerInfo,
                             OnRouterResult routerResult, OnActivityResult activityResult) throws Exception {
        if (route.handler != null) {
            ((IRouterHandler) getInstance(route.handler)).applyRouter(context, routerInfo, routerResult);
            return;
        }
        if (route.activity == null) {
            throw new IllegalArgumentException("route has no activity");
        }
        Intent intent = new Intent(context, route.activity);
        intent.putExtras(routerInfo.getBundle());
        // Opening for a result needs a FragmentActivity; otherwise the page starts normally and
        // activityResult is never called. requestCode is 0 when the route has no @RequestCode.
        if (activityResult != null && context instanceof FragmentActivity) {
            ActivityResultUtil.startForResult((FragmentActivity) context, intent, route.requestCode, activityResult);
        } else {
            // Starting an activity from a non-Activity context such as the application needs
            // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        // Success means the page was started, not that it has returned.
        if (routerResult != null) {
            routerResult.onSuccess();
        }
    }

    /**
     * url的query参数放进bundle：@Param声明过的按参数类型转换，其余按字符串
     */
    private static Bundle buildBundle(Uri uri, Route route) {
        Bundle bundle = new Bundle();
        // Each name appears once, and getQueryParameter gives the decoded first value of a
        // repeated name. Names without @Param stay strings.
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            Class<?> type = route.params.get(name);
            if (type == null || type == String.class) {
                bundle.putString(name, value);
            } else if (type == int.class || type == Integer.class) {
                // A non-numeric value throws NumberFormatException, which reaches onFailure; for
                // example age=abc for an int parameter.
                bundle.putInt(name, Integer.parseInt(value));
            } else if (type == boolean.class || type == Boolean.class) {
                // Never throws: any value other than "true", ignoring case, becomes false.
                bundle.putBoolean(name, Boolean.parseBoolean(value));
            } else if (type == short.class || type == Short.class) {
                bundle.putShort(name, Short.parseShort(value));
            } else if (type == byte.class || type == Byte.class) {
                bundle.putByte(name, Byte.parseByte(value));
            } else if (type == float.class || type == Float.class) {
                bundle.putFloat(name, Float.parseFloat(value));
            } else if (type == double.class || type == Double.class) {
                bundle.putDouble(name, Double.parseDouble(value));
            } else if (type == int[].class) {
                // Array values are JSON text, e.g. ids=[1,2,3] for an int[] parameter.
                bundle.putIntArray(name, JSON.parseObject(value, int[].class));
            } else if (type == boolean[].class) {
                bundle.putBooleanArray(name, JSON.parseObject(value, boolean[].class));
            } else if (type == short[].class) {
                bundle.putShortArray(name, JSON.parseObject(value, short[].class));
            } else if (type == byte[].class) {
                bundle.putByteArray(name, JSON.parseObject(value, byte[].class));
            } else if (type == float[].class) {
                bundle.putFloatArray(name, JSON.parseObject(value, float[].class));
            } else if (type == double[].class) {
                bundle.putDoubleArray(name, JSON.parseObject(value, double[].class));
            } else if (type == String[].class) {
                bundle.putStringArray(name, JSON.parseObject(value, String[].class));
            } else {
                // Other declared types, such as long or object types, are stored as the raw
                // string.
                bundle.putString(name, value);
            }
        }
        return bundle;
    }

    /**
     * 没有传context时用最上层的页面，没有页面时用application
     */
    private static Context getTopContext() {
        Context context = LifecycleManager.getInstance().getTopContext();
        return context != null ? context : application;
    }

    /**
     * Creates one instance per class through its no-argument constructor and reuses it for every
     * route and call, so fields of a handler or task are shared across routings. Creation errors
     * reach onFailure.
     */
    private static synchronized Object getInstance(Class<?> cls) throws Exception {
        Object instance = instances.get(cls);
        if (instance == null) {
            instance = cls.newInstance();
            instances.put(cls, instance);
        }
        return instance;
    }

    /**
     * The exception handler receives the url as its message argument.
     */
    private static void onFailure(String url, Exception e, OnRouterResult routerResult) {
        if (exceptionHandler != null) {
            exceptionHandler.handler(url, e);
        }
        if (routerResult != null) {
            routerResult.onFailure(e);
        }
    }

    private static class Route {
        Class<? extends Activity> activity;
        Class<? extends IRouterHandler> handler;
        /**
         * Empty by default, so runTasks needs no null check.
         */
        Class<? extends IRouterTask>[] tasks = new Class[0];
        int requestCode;
        Map<String, Class<?>> params = new HashMap<>();
    }

    public static class Builder {
        private Context application;
        private IRouterUrlFilter routerUrlFilter;
        private IExceptionHandler exceptionHandler;

        public Builder application(Context application) {
            this.application = application;
            return this;
        }

        public Builder routerUrlFilter(IRouterUrlFilter routerUrlFilter) {
            this.routerUrlFilter = routerUrlFilter;
            return this;
        }

        public Builder exceptionHandler(IExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }
    }
}

/*
 * Maps service interfaces to implementations in two static maps guarded by the class lock. A
 * registered class is instantiated on first lookup, then cached as the single instance for that
 * interface.
 */
package com.renvonia.common.mis;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块服务注册中心：按接口注册实现类或实例，按接口取得同一个实例
 */
public class MisManager {

    private static final Map<Class<?>, Class<?>> serviceClasses = new HashMap<>();
    private static final Map<Class<?>, Object> services = new HashMap<>();

    /**
     * 注册实现类，第一次getService时创建实例
     */
    public static synchronized <T> void register(Class<T> service, Class<? extends T> implClass) {
        serviceClasses.put(service, implClass);
        // Dropping the cached instance makes the next getService create one of the newly
        // registered class.
        services.remove(service);
    }

    /**
     * 注册实例
     */
    public static synchronized <T> void register(Class<T> service, T impl) {
        services.put(service, impl);
    }

    /**
     * 未注册时返回null
     */
    public static synchronized <T> T getService(Class<T> service) {
        Object impl = services.get(service);
        if (impl == null) {
            Class<?> implClass = serviceClasses.get(service);
            if (implClass == null) {
                return null;
            }
            try {
                impl = implClass.newInstance();
            } catch (Exception e) {
                // A class without an accessible no-argument constructor fails here instead of
                // returning null.
                throw new IllegalStateException("can not create " + implClass.getName(), e);
            }
            services.put(service, impl);
        }
        return service.cast(impl);
    }
}

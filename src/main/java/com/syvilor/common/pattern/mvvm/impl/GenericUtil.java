package com.syvilor.common.pattern.mvvm.impl;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * des:泛型参数工具类
 */
public class GenericUtil {

    /**
     * 获取owner父类声明的第index个泛型参数
     * <p>
     * Walks up from the owner's class, so subclasses that pass VM on (Temp*, Biz*) or that declare
     * no type arguments themselves still find the class given further down the hierarchy. A level
     * whose argument is still a type variable is skipped; null when no class is found.
     *
     * @param owner 持有泛型的对象
     * @param index 泛型参数位置
     * @return 泛型参数的Class
     */
    public static Class getGenericClass(Object owner, int index) {
        Class clazz = owner.getClass();
        while (clazz != null && clazz != Object.class) {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] types = ((ParameterizedType) type).getActualTypeArguments();
                if (index < types.length) {
                    Type arg = types[index];
                    if (arg instanceof ParameterizedType) {
                        arg = ((ParameterizedType) arg).getRawType();
                    }
                    if (arg instanceof Class) {
                        return (Class) arg;
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }
}

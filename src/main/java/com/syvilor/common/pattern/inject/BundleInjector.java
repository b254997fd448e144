/*
 * Copies values between object fields and a Bundle by reflection, using field annotations as keys.
 * injectFromBundle and saveToBundle loop over the given objects, and for each one they walk its
 * class and every superclass, visiting the declared fields. Restoring reads InjectParam or
 * SaveInstance keys and assigns whatever the Bundle holds. Saving reads only SaveInstance keys and
 * picks a typed put call from the field's declared type. An annotation value that is blank after
 * trimming falls back to the field name as the key.
 */
package com.syvilor.common.pattern.inject;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.syvilor.common.pattern.Logger;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 对象与Bundle转换
 */
public class BundleInjector {
    /**
     * 将bundle保存的数据恢复给obj的字段
     * {@link InjectParam } 和 {@link SaveInstance }
     *
     * @param objects Object[]
     * @param bundle  Bundle
     */
    public static void injectFromBundle(@NonNull Object[] objects, @NonNull Bundle bundle) {
        // Elapsed time covers all objects together and is logged only when Logger.enabled is set.
        long start = System.currentTimeMillis();
        for (Object object : objects) {
            injectFields(object, bundle);
        }
        if (Logger.enabled) {
            Logger.log("object to bundle cost %s ms", System.currentTimeMillis() - start);
        }
    }

    /**
     * 将obj中{@link SaveInstance }标记的字段保存到bundle
     *
     * @param objects Object[]
     * @param bundle  Bundle
     */
    public static void saveToBundle(@NonNull Object[] objects, @NonNull Bundle bundle) {
        long start = System.currentTimeMillis();
        for (Object object : objects) {
            // Objects are handled in array order, so if two objects save under the same key, the
            // later put overwrites the earlier value.
            saveFieldsToBundle(object, bundle);
        }
        if (Logger.enabled) {
            Logger.log("bundle to object cost %s ms", System.currentTimeMillis() - start);
        }
    }

    /**
     * Walks from the runtime class up through each superclass until getSuperclass returns null, so
     * private fields declared in base classes are also filled.
     */
    private static void injectFields(@NonNull Object object, @NonNull Bundle bundle) {
        Class clazz = object.getClass();
        // 父类
        while (clazz != null) {
            Field[] fields = clazz.getDeclaredFields();
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    String key = getInjectKey(field);
                    // A field is touched only when the Bundle contains its key, so fields with no
                    // entry keep their current values; one key can fill several fields that share
                    // it.
                    if (key != null && key.length() > 0 && bundle.containsKey(key)) {
                        try {
                            restoreField(field, key, object, bundle);
                        } catch (IllegalAccessException e) {
                            if (Logger.enabled) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
    }

    /**
     * Same superclass walk as injectFields, but only SaveInstance is consulted, so a field marked
     * only with InjectParam is never saved; subclass fields are put first, and a superclass field
     * with the same key overwrites them.
     */
    private static void saveFieldsToBundle(@NonNull Object object, @NonNull Bundle bundle) {
        Class clazz = object.getClass();
        // 父类
        while (clazz != null) {
            Field[] fields = clazz.getDeclaredFields();
            if (fields != null && fields.length > 0) {
                for (int i = 0; i < fields.length; i++) {
                    SaveInstance saveInstance = fields[i].getAnnotation(SaveInstance.class);
                    if (null == saveInstance) {
                        continue;
                    }
                    String key = saveInstance.value();
                    // Example: @SaveInstance(" ") on a field named count trims to empty, so the
                    // key becomes "count".
                    if (key.trim().length() == 0) {
                        key = fields[i].getName();
                    }
                    try {
                        //将字段值保存给Bundle
                        saveField(fields[i], key, object, bundle);
                    } catch (IllegalAccessException e) {
                        if (Logger.enabled) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
    }

    /**
     * 获取注解优先级为 InjectParam > SaveInstance
     */
    private static String getInjectKey(Field field) {
        String key;
        InjectParam injectParam = field.getAnnotation(InjectParam.class);
        if (null != injectParam) {
            key = injectParam.value();
            if (key.trim().length() == 0) {
                key = field.getName();
            }
            return key;
        }

        SaveInstance saveInstance = field.getAnnotation(SaveInstance.class);
        if (null != saveInstance) {
            key = saveInstance.value();
            if (key.trim().length() == 0) {
                key = field.getName();
            }
            return key;
        }
        return null;
    }

    /**
     * 将bundle中的值赋给字段
     */
    private static void restoreField(Field field, String key, Object object, Bundle bundle) throws IllegalAccessException {
        // setAccessible lets private fields be written; the Bundle value is assigned as it is, so
        // its runtime type must fit the field, e.g. a boxed Integer can fill an int field.
        field.setAccessible(true);
        field.set(object, bundle.get(key));
    }

    /**
     * 将字段值保存到bundle
     * 支持类型：
     * 普通基本数据类型
     * String
     * ArrayList<String> ArrayList<Integer> ArrayList<Parcelable>
     * byte[] short[] int[] long[] float[] double[] char[] String[] boolean[]
     * Serializable
     * Parcelable
     *
     * @param field  字段
     * @param key    注解中绑定的值
     * @param object 对象
     */
    private static void saveField(Field field, String key, Object object, Bundle bundle) throws IllegalAccessException {
        field.setAccessible(true);
        // Branches are tested in order and the first match wins: exact primitive and wrapper
        // types, String, ArrayList, primitive and String arrays, then Serializable before
        // Parcelable, so a class implementing both is stored with putSerializable.
        Class type = field.getType();
        if (type == byte.class || type == Byte.class) {
            bundle.putByte(key, (Byte) field.get(object));
        } else if (type == short.class || type == Short.class) {
            bundle.putShort(key, (Short) field.get(object));
        } else if (type == int.class || type == Integer.class) {
            bundle.putInt(key, (Integer) field.get(object));
        } else if (type == long.class || type == Long.class) {
            bundle.putLong(key, (Long) field.get(object));
        } else if (type == float.class || type == Float.class) {
            bundle.putFloat(key, (Float) field.get(object));
        } else if (type == double.class || type == Double.class) {
            bundle.putDouble(key, (Double) field.get(object));
        } else if (type == boolean.class || type == Boolean.class) {
            bundle.putBoolean(key, (Boolean) field.get(object));
        } else if (type == char.class) {
            bundle.putChar(key, field.getChar(object));
            field.set(object, bundle.getChar(key));
        } else if (type == String.class) {
            bundle.putString(key, (String) field.get(object));
        } else if (type == ArrayList.class) {
            Type fieldType = field.getGenericType();
            Type[] types = ((ParameterizedType) fieldType).getActualTypeArguments();
            if (types != null && types.length == 1) {
                Class typeClass = (Class) types[0];
                if (typeClass == String.class) {
                    bundle.putStringArrayList(key, (ArrayList<String>) field.get(object));
                } else if (typeClass == Integer.class) {
                    bundle.putIntegerArrayList(key, (ArrayList<Integer>) field.get(object));
                } else if (Parcelable.class.isAssignableFrom(typeClass)) {
                    bundle.putParcelableArrayList(key, (ArrayList<? extends Parcelable>) field.get(object));
                } else {
                    // Other element types throw here instead of falling back to putSerializable,
                    // even though ArrayList itself is Serializable.
                    throwUnsupported(String.format("inject parameter type ArrayList<%s> not support !!! ", typeClass.getSimpleName()));
                }
            } else {
                throwUnsupported("inject parameter type ArrayList<> not support !!! ");
            }
        } else if (type == byte[].class) {
            bundle.putByteArray(key, (byte[]) field.get(object));
        } else if (type == short[].class) {
            bundle.putShortArray(key, (short[]) field.get(object));
        } else if (type == int[].class) {
            bundle.putIntArray(key, (int[]) field.get(object));
        } else if (type == long[].class) {
            bundle.putLongArray(key, (long[]) field.get(object));
        } else if (type == float[].class) {
            bundle.putFloatArray(key, (float[]) field.get(object));
        } else if (type == double[].class) {
            bundle.putDoubleArray(key, (double[]) field.get(object));
        } else if (type == char[].class) {
            bundle.putCharArray(key, (char[]) field.get(object));
        } else if (type == String[].class) {
            bundle.putStringArray(key, (String[]) field.get(object));
        } else if (type == boolean[].class) {
            bundle.putBooleanArray(key, (boolean[]) field.get(object));
        } else if (Serializable.class.isAssignableFrom(type)) {
            bundle.putSerializable(key, (Serializable) field.get(object));
        } else if (Parcelable.class.isAssignableFrom(type)) {
            bundle.putParcelable(key, (Parcelable) field.get(object));
        } else {
            // A type matching no branch, e.g. an interface extending neither Serializable nor
            // Parcelable, stops the whole save with a RuntimeException, since only
            // IllegalAccessException is caught by the caller.
            throwUnsupportedType(type);
        }
    }

    private static void throwUnsupportedType(Class type) {
        throw new RuntimeException(String.format("inject parameter type %s not support now!!! ", type.getSimpleName()));
    }

    private static void throwUnsupported(String message) {
        throw new RuntimeException(message);
    }
}

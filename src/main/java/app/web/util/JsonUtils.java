/*
 * Thin helpers over fastjson that parse text into a target type and serialize objects to text,
 * treating strings as already serialized in both directions.
 */
package app.web.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * JSON转换工具类
 */
public class JsonUtils {


    @Nullable
    public static <T> T fromJson(@NonNull String json, @NonNull Type typeOfT) {
        String type="";
        // Only plain classes supply a simple name here; a parameterized type leaves it empty and
        // always goes to fastjson.
        if (typeOfT instanceof Class) {
            type=((Class)typeOfT).getSimpleName();
        }
        if (isStringType(type)){
            return (T) json;
        }

        return JSON.parseObject(json, typeOfT);
    }



    /**
     * 对象转JSON字符串
     *
     * @param object 对象
     * @return 序列化JSON字符串
     */
    public static String toJson(@Nullable Object object) {
        String result = "";
        // Null gives the empty string, as does any exception thrown during serialization.
        if (object == null) {
            return result;
        }
        try {
            if (object instanceof String) {
                result = (String) object;
            } else {
                result = JSON.toJSONString(object);
            }
        } catch (Exception e) {

        }
        return result;
    }

    private static boolean isStringType(String type) {
        return type.startsWith("String");
    }
}

package app.web.util;

import android.text.TextUtils;

import app.Logger;

import java.lang.reflect.Type;

/**
 * 参数类型解析
 */
public class TypeResolver {

    /**
     * Turns a param class name into its type. No name, or a class that cannot be loaded, gives
     * Object, so the params arrive as a JSON object.
     */
    public static Type resolveType(String typeName) {
        if (TextUtils.isEmpty(typeName)) {
            return Object.class;
        }
        try {
            return Class.forName(typeName);
        } catch (ClassNotFoundException e) {
            Logger.getInstance().log(e);
            return Object.class;
        }
    }
}

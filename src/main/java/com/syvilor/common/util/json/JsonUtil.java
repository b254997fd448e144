/*
 * Static JSON facade over one shared JsonConverter, which is fastjson by default and created on
 * first use unless setConverter ran first. Strings short-circuit: toJson returns a String
 * unchanged, and fromJson with String as the target returns the input. The Safe variants return
 * null on any exception and print the stack trace only in debug. isJson uses fastjson directly,
 * whatever converter is set.
 */
package com.syvilor.common.util.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.syvilor.common.util.LogUtil;

import java.lang.reflect.Type;

public final class JsonUtil {

    /**
     * Static and shared by all callers; setConverter affects every later call, and setting null
     * brings back the default at next use.
     */
    private static JsonConverter converter;
    public static void setConverter(JsonConverter jsonConverter) {
        converter = jsonConverter;
    }

    @Nullable
    public static String toJsonSafe(@Nullable Object src) {
        try {
            return toJson(src);
        } catch (Exception e) {
            if(LogUtil.isDebug()){
                e.printStackTrace();
            }
            return null;
        }
    }

    private static JsonConverter getConverter(){
        if(converter==null){
            converter = new FastJsonConverter();
        }
        return converter;
    }

    @Nullable
    public static <T> T fromJsonSafe(@Nullable String json, @NonNull Class<T> classOfT) {
        try {
            return fromJson(json, classOfT);
        } catch (Exception e) {
            if(LogUtil.isDebug()){
                e.printStackTrace();
            }
            return null;
        }
    }

    @Nullable
    public static String toJson(@Nullable Object src) throws Exception {
        if(src == null){
            return null;
        }
        if(src instanceof  String){
            return (String) src;
        }
        return getConverter().toJson(src);
    }

    @Nullable
    public static <T> T fromJsonSafe(@Nullable String json, @NonNull Type typeOfT) {
        try {
            return fromJson(json, typeOfT);
        } catch (Exception e) {
            if(LogUtil.isDebug()){
                e.printStackTrace();
            }
            return null;
        }
    }

    @Nullable
    public static <T> T fromJson(@Nullable String json, @NonNull Class<T> classOfT) throws Exception {
        if(json==null){
            return null;
        }
        if(classOfT == String.class){
            return (T) json;
        }
        return getConverter().fromJson(json, classOfT);
    }

    @Nullable
    public static <T> T fromJson(@Nullable String json, @NonNull Type typeOfT) throws Exception {
        if(json==null){
            return null;
        }
        if(typeOfT == String.class){
            return (T) json;
        }
        return getConverter().fromJson(json, typeOfT);
    }

    /**
     * True only when fastjson parses the text as an object and returns non-null; any parse
     * exception gives false.
     */
    public static boolean isJson(@Nullable String json){
        if(json==null){
            return false;
        }
        try {
            Object object = com.alibaba.fastjson.JSON.parseObject(json);
            return object != null;
        }catch (Exception ex){
            if(LogUtil.isDebug()){
                LogUtil.log("JsonUtil - fromJson()，%s, %s", ex.getMessage(), json);
            }
            return false;
        }
    }
}

/*
 * Reads form-style text such as a=1&b=x%20y, decodes each value as UTF-8 and collects the pairs in
 * a map. That map is then serialized to JSON and parsed back, so JsonUtils can build the requested
 * type from it.
 */
package app.web.params.impl;

import android.text.TextUtils;

import app.Logger;
import app.web.params.ParamResolver;
import app.web.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UrlEncodedParamResolver implements ParamResolver {

    private static UrlEncodedParamResolver INSTANCE;


    public static UrlEncodedParamResolver getInstance() {
        INSTANCE = new UrlEncodedParamResolver();
        return INSTANCE;
    }

    private UrlEncodedParamResolver() {

    }

    @Override
    public <T> T resolve(Type type, String params) {
        // Null or empty text yields null, which Dispatcher answers by retrying with {}.
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        String[] paramsArr = params.split("&");
        if (paramsArr.length > 0) {
            for (String param : paramsArr) {
                // A pair with no value is dropped. For example, "a=" has an empty value and is
                // skipped.
                String[] kvArr = param.split("=", 2);
                // Splitting with a limit of 2 keeps later equals signs inside the value, so a=b=c
                // maps a to b=c; a piece with no equals sign yields one element and is skipped.
                if (kvArr.length >= 2 && kvArr[1].length() > 0) {
                    String key = kvArr[0];
                    String value = kvArr[1];
                    try {
                        // If decoding fails, the raw encoded value is stored after the error is
                        // logged.
                        value = URLDecoder.decode(value, "utf-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        Logger.getInstance().log(e);
                    }
                    map.put(key, value);
                }
            }
        }
        String json = JsonUtils.toJson(map);
        Logger.getInstance().log("params= " + json);
        return JsonUtils.fromJson(json, type);
    }
}

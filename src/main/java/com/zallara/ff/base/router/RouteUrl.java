package com.zallara.ff.base.router;

import androidx.collection.ArrayMap;

import com.syvilor.common.util.json.JsonUtil;
import com.zallara.ff.base.router.scheme.SchemeManager;

public class RouteUrl {

    /**
     * builderFor and builderForRoute build identical urls; toUrl returns the same result already
     * turned into a string.
     */
    public static UrlBuilder builderFor(String path) {
        return createBuilder(SchemeManager.getInstance().getScheme(), SchemeManager.getInstance().getHost(), path);
    }

    public static UrlBuilder builderForRoute(String routeTo) {
        return createBuilder(SchemeManager.getInstance().getScheme(), SchemeManager.getInstance().getHost(), routeTo);
    }

    public static String toUrl(String routeTo) {
        return createBuilder(SchemeManager.getInstance().getScheme(), SchemeManager.getInstance().getHost(), routeTo).toString();
    }

    public static UrlBuilder createBuilder(String scheme, String host, String path){
        return new UrlBuilder(scheme, host, path);
    }

    public static class UrlBuilder{
        private String scheme;
        private String host;
        private String path;
        /**
         * ArrayMap orders its entries by key hash, not by insertion, so query parameters may come
         * out in a different order than they were put. Putting a key twice keeps only the last
         * value.
         */
        private ArrayMap<String, String> params;

        /**
         * Kept apart from params and merged in only by toString, and only when intValue is greater
         * than 0.
         */
        private String intKey;
        private int intValue;
        public UrlBuilder(String scheme, String host, String path){
            this.scheme = scheme;
            this.host = host;
            this.path = path;
            params = new ArrayMap<>();
        }

        /**
         * This and the other array and object puts store JSON text from JsonUtil.toJsonSafe as the
         * parameter value.
         */
        public UrlBuilder putIntArray(String key, int[] value) {
            params.put(key, JsonUtil.toJsonSafe(value));
            return this;
        }

        public UrlBuilder putInt(String key, int value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(scheme);
            builder.append("://");
            builder.append(host);
            builder.append("/");
            builder.append(path);

            // This merge writes into params, so the int pair stays in the map after the first
            // toString. Later calls overwrite the same key and produce the same url. A value of 0
            // or below is left out, and an included value replaces an earlier put under the same
            // key.
            if (intKey != null){
                if (intValue > 0){
                    params.put(intKey, String.valueOf(intValue));
                }
            }

            // The '?' is added only when at least one parameter exists, so a url without
            // parameters ends at the path.
            if (params.size() > 0){
                builder.append("?");
            }
            for (int i = 0; i < params.size(); i++) {
                builder.append(params.keyAt(i));
                builder.append("=");
                builder.append(params.valueAt(i));
                // '&' goes between pairs only, so the query never ends with a separator.
                if (i != params.size() -1){
                    builder.append("&");
                }
            }
            return builder.toString();
        }

        public UrlBuilder putShort(String key, short value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        public UrlBuilder putShortArray(String key, short[] value) {
            params.put(key, JsonUtil.toJsonSafe(value));
            return this;
        }

        public UrlBuilder putFloat(String key, float value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        public UrlBuilder putFloatArray(String key, float[] value) {
            params.put(key, JsonUtil.toJsonSafe(value));
            return this;
        }

        public UrlBuilder putDouble(String key, double value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        public UrlBuilder putDoubleArray(String key, double[] value) {
            params.put(key, JsonUtil.toJsonSafe(value));
            return this;
        }

        public UrlBuilder putBoolean(String key, boolean value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        public UrlBuilder putBooleanArray(String key, boolean[] value) {
            params.put(key, JsonUtil.toJsonSafe(value));
            return this;
        }

        public UrlBuilder putByte(String key, byte value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        public UrlBuilder putByteArray(String key, byte[] value) {
            params.put(key, JsonUtil.toJsonSafe(value));
            return this;
        }

        /**
         * A null value is appended by StringBuilder as the text "null".
         */
        public UrlBuilder putString(String key, String value) {
            params.put(key, value);
            return this;
        }

        public UrlBuilder putStringArray(String key, String[] value) {
            params.put(key, JsonUtil.toJsonSafe(value));
            return this;
        }

        public UrlBuilder putObject(String key, Object value) {
            String json = JsonUtil.toJsonSafe(value);
            params.put(key, json);
            return this;
        }

        public UrlBuilder setIntKeyValue(String key, int value) {
            this.intKey = key;
            this.intValue = value;
            return this;
        }
    }
}

package com.syvilor.common.util;

import java.util.HashMap;

// a HashMap whose put returns the map itself, so params can be chained
public class MapUtils extends HashMap<String, Object> {

    @Override
    public MapUtils put(String key, Object value) {
        super.put(key, value);
        return this;
    }
}

/*
 * Defines the module identifiers whose names ModuleCache prepends to keys; WEB is the only one
 * declared.
 */
package com.zallara.ff.base.cache;

/**
 * @description: 模块标识
 */
public enum ModuleName {
    /**
     * Web 缓存
     */
    WEB("#web_cache#");

    private String name;

    private ModuleName(String name) {
        this.name = name;
    }

    public String getModuleName() {
        return name;
    }


}

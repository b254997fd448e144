/*
 * Supplies the display text for the cache size and its breakdown.
 */
package com.renvonia.medical.service.cache;

/**
 * 缓存信息服务：缓存大小及明细的显示文字
 */
public interface CacheService {

    String getCacheSize();

    String getCacheDetail();
}

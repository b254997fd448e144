package com.zallara.ff.base.cache;

/**
 * @description: 缓存回调
 */
public interface CacheSizeCallback {

    /**
     * 返回缓存大小结果
     * @param byteSize 缓存大小
     */
    public void onSizeResult(double byteSize);
}

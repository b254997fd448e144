package com.zallara.ff.base.dms;

import androidx.annotation.Nullable;

/**
 * @description: DMS
 */
public interface ResultCallback<T> {

    /**
     * 返回结果
     * @param data 数据，null 表示失败
     */
    public void onResult(@Nullable T data);

}

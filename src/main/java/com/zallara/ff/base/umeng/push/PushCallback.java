package com.zallara.ff.base.umeng.push;

/**
 * 推送别名操作的结果回调
 */
public interface PushCallback {

    /**
     * @param isSuccess 是否成功
     * @param message   SDK返回的信息
     */
    void onResult(boolean isSuccess, String message);
}

package com.zallara.ff.base.umeng.core.callback;

/**
 * 分享结果回调, platform 为分享渠道名（如 wxhy、wxpyq）
 */
public interface ShareCallback {

    /**
     * 分享开始
     */
    void onStart(String platform);

    /**
     * 分享结束
     *
     * @param isSuccess 是否分享成功
     */
    void onComplete(boolean isSuccess, String platform);

    /**
     * 用户取消分享
     */
    void onCancel(String platform);
}

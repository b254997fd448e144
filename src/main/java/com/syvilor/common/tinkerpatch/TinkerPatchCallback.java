package com.syvilor.common.tinkerpatch;

/**
 * 补丁安装与加载结果回调
 */
public interface TinkerPatchCallback {

    /**
     * 补丁安装成功,重启进程后生效
     */
    void onInstallPatchSuccess();

    /**
     * 补丁加载结果
     */
    void onLoadResult(int result, long costTime);
}

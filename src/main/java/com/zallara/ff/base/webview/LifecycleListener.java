package com.zallara.ff.base.webview;

/**
 * Activity生命周期回调
 */
public interface LifecycleListener {
    /**
     * 销毁
     */
    void destroy();

    /**
     * 结束
     */
    void stop();

    /**
     * 恢复
     */
    void resume();

    /**
     * 暂停
     */
    void pause();

    /**
     * 处理返回键
     *
     * @return 是否消耗该事件
     */
    boolean handleBackKey();
}

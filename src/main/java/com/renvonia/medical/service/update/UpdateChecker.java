package com.renvonia.medical.service.update;

import android.app.Activity;

/**
 * 更新检查器，检查是否存在新版本
 */
public interface UpdateChecker {

    /**
     * 检查更新信息
     *
     * @param activity Activity
     */
    void checkUpdate(Activity activity);
}

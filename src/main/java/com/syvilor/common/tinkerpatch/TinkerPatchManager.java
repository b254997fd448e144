/*
 * Keeps one shared manager whose only state is the callback passed to init. getCallback returns
 * null until init has run.
 */
package com.syvilor.common.tinkerpatch;

import android.app.Application;

import com.tencent.tinker.entry.ApplicationLike;

/**
 * 补丁管理,保存回调,TinkerPatchResultService 通过它通知结果
 */
public class TinkerPatchManager {
    private static TinkerPatchManager instance;

    private TinkerPatchCallback callback;

    /**
     * Double-checked locking: the first test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads from each creating one.
     */
    public static TinkerPatchManager getInstance() {
        if (instance == null) {
            synchronized (TinkerPatchManager.class) {
                if (instance == null) {
                    instance = new TinkerPatchManager();
                }
            }
        }
        return instance;
    }

    /**
     * application 与 applicationLike 留给补丁安装使用;这里没有补丁安装,只保存回调
     */
    public void init(Application application, ApplicationLike applicationLike, TinkerPatchCallback callback) {
        // A later init replaces the stored callback, and passing null clears it.
        this.callback = callback;
    }

    public TinkerPatchCallback getCallback() {
        return callback;
    }
}

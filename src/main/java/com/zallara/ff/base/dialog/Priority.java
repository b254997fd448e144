/*
 * Ranks for queued tasks; the queue compares them by declaration order, from LOWEST to ENFORCE.
 */
package com.zallara.ff.base.dialog;

/**
 * 描述: 弹框/提示等事件的优先级
 */
public enum Priority {

    LOWEST(-100),
    DEFAULT(0),
    HIGHEST(100),
    ENFORCE(100 * 100);

    int priority;

    Priority(int priority) {
        this.priority = priority;
    }
}

/*
 * Base view model that owns the page state observed by the page bases, and a lazily created task
 * runner grouped under this instance whose group is cancelled when the view model is cleared.
 */
package com.renvonia.common.base.page.impl;

import com.renvonia.common.base.page.state.PageViewModel;
import com.renvonia.common.base.page.task.DefaultTaskRunner;
import com.renvonia.common.base.page.task.TaskRunner;
import com.syvilor.common.pattern.mvvm.impl.BaseViewModel;
import com.syvilor.common.taskscheduler.d.Grouped;

/**
 * 支持自己定义ViewModel的基类
 */
public abstract class TempViewModel extends BaseViewModel implements Grouped {
    /**
     * Created together with the view model, so the page bases can read it directly through this
     * protected field.
     */
    protected PageViewModel mBaseViewState = new PageViewModel();
    private TaskRunner mTask;


    public PageViewModel getBaseViewState() {
        return mBaseViewState;
    }

    @Override
    public String getGroupName() {
        return this.getClass().getName() + hashCode();
    }

    public TaskRunner getTask() {
        if (mTask == null) {
            mTask = new DefaultTaskRunner(getGroupName());
        }
        return mTask;
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels only if a runner was created; the runner was built with the same name
        // getGroupName returns here.
        if (mTask != null) {
            mTask.cancelGroup(getGroupName());
        }
    }
}

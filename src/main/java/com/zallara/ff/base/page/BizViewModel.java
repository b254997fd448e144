/*
 * Base view model that registers itself on the event bus in onInit and unregisters on the
 * lifecycle ON_DESTROY event. Its subscriber methods, such as onEmptyEvent, receive events only
 * between those two points. Subclasses must handle the network-error view click and can get the
 * application context.
 */
package com.zallara.ff.base.page;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import lib.frame.core.event.EventBusUtil;
import lib.frame.core.event.model.EmptyEvent;

import com.renvonia.common.base.page.impl.TempViewModel;
import com.syvilor.common.taskscheduler.d.Grouped;
import com.zallara.ff.base.app.AppContext;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 业务界面嵌套的{@link TempViewModel}
 *
 */
public abstract class BizViewModel extends TempViewModel implements Grouped {

    /**
     * Runs when the observed lifecycle is destroyed and undoes the registration made in onInit.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void unRegisterEventBus(){
        EventBusUtil.unregister(this);
    }

    protected Context getContext(){
        return AppContext.getContext();
    }

    @Override
    @CallSuper
    public void onInit(){
        super.onInit();
        EventBusUtil.register(this);
    }

    /**
     * Delivered on the main thread and does nothing here; subclasses can override it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmptyEvent(EmptyEvent eventEmpty){
    }

    protected abstract void onNetErrorViewClick();
}

package com.renvonia.medical.base.config;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.syvilor.common.util.LogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;

import lib.frame.core.event.EventBusUtil;

/**
 * 事件中心配置
 * Run by EventInitial once the app log is set up (AppConfigInitial runs first): an exception
 * thrown by any subscriber on the event bus is written to the app log.
 */
public class EventConfig implements IAutoBowArrow {

    @Override
    public void shoot() {
        EventBusUtil.register(this);
    }

    @Subscribe
    public void onSubscriberException(SubscriberExceptionEvent event) {
        LogUtil.error("event " + event.causingEvent + " failed in " + event.causingSubscriber, event.throwable);
    }
}

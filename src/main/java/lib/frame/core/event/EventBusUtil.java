package lib.frame.core.event;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件总线
 * The one wrapper over greenrobot's default EventBus: every page, view model and service posts
 * and registers through it, so posters and subscribers meet on the same bus.
 */
public class EventBusUtil {

    /**
     * 注册. The subscriber needs at least one @Subscribe method (the Biz pages have onEmptyEvent),
     * and registering it twice throws.
     */
    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    /**
     * 发送事件. Subscribers receive it by the event's class (or a superclass of it).
     */
    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}

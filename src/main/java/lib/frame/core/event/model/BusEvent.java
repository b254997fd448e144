package lib.frame.core.event.model;

/**
 * 业务事件: 事件名称和数据
 * The one event type of the app: login/logout ("event_user_login" / "event_user_logout"), tab
 * and chat events are all posted and subscribed as BusEvent and told apart by name.
 */
public class BusEvent {

    /** 事件名称 */
    public String name;

    /** 事件数据 */
    public Object data;

    /** 事件标记 */
    public String tag;

    public BusEvent(String name) {
        this.name = name;
    }

    public BusEvent(String name, Object data, String tag) {
        this.name = name;
        this.data = data;
        this.tag = tag;
    }
}

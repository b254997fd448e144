package lib.frame.core.event.model;

/**
 * 空事件
 * Never posted: base classes subscribe to it so that registering a subclass without subscribers
 * of its own is allowed.
 */
public class EmptyEvent {
}

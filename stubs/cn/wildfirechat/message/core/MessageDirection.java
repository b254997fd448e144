// Stand-in for the wildfirechat client's cn.wildfirechat.message.core.MessageDirection (the client AAR is not served).
package cn.wildfirechat.message.core;

public enum MessageDirection {
    Send,
    Receive
}

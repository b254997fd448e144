// Stand-in for the wildfirechat client's cn.wildfirechat.message.core.MessageStatus (the client AAR is not served).
package cn.wildfirechat.message.core;

public enum MessageStatus {
    Sending(0),
    Sent(1),
    Send_Failure(2),
    Unread(5),
    Readed(6);

    private final int value;

    MessageStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

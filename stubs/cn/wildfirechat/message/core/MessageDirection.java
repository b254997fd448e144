// Stand-in for the wildfirechat client's cn.wildfirechat.message.core.MessageDirection (the client AAR is not served).
package cn.wildfirechat.message.core;

public enum MessageDirection {
    Send(0),
    Receive(1);

    private final int value;

    MessageDirection(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

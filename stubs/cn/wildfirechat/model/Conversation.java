// Stand-in for the wildfirechat client's cn.wildfirechat.model.Conversation (the client AAR is not served).
package cn.wildfirechat.model;

public class Conversation {
    public enum ConversationType {
        Single(0),
        Group(1);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ConversationType type(int value) {
            for (ConversationType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            // Unknown values become Single here; the library also has chat room and channel types.
            return Single;
        }
    }

    public ConversationType type;
    public String target;

    public Conversation(ConversationType type, String target) {
        this.type = type;
        this.target = target;
    }
}

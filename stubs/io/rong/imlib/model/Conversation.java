// Stand-in for RongCloud's conversation model (not served): the conversation types a call is placed in.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE, GROUP
    }
}

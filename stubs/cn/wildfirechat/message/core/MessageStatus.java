// Stand-in for the wildfirechat client's cn.wildfirechat.message.core.MessageStatus (the client AAR is not served).
package cn.wildfirechat.message.core;

public enum MessageStatus {
    Sending,
    Sent,
    Send_Failure,
    Unread,
    Readed
}

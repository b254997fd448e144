// Stand-in for the wildfirechat client's cn.wildfirechat.model.UnreadCount (the client AAR is not served).
package cn.wildfirechat.model;

public class UnreadCount {
    public int unread;
}

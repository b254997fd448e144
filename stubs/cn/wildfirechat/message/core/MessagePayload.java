// Stand-in for the wildfirechat client's cn.wildfirechat.message.core.MessagePayload (the client AAR is not served).
package cn.wildfirechat.message.core;

/** The stored form of a content, as the IM server keeps it. */
public class MessagePayload {
    public int type;
    public String searchableContent;
    public String content;
    public String extra;
    public String remoteMediaUrl;
    public String localMediaPath;
}
